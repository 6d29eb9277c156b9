package com.mirero.android.account;

import com.google.gson.JsonObject;
import com.mirero.android.Jobs;

import java.util.Map;

/**
 * The travel service as the account tests use it besides the app: bookings made for the signed-in
 * user (the orders the pending and upcoming tabs and the pay screens work on), and what it stored.
 */
final class Service {

	private Service() {
	}

	/** A company-paid one-way economy flight Beijing-Shanghai in some days for one staff member, charged to a cost centre. */
	static JsonObject bookFlight(String name, String corpUid, String card, int costId, int inDays) {
		return Jobs.ok("flight_1_2/NewSaveOnlineOrder1_2", "{SearchType:'S',FeeType:'PUB',PolicyID:1,FirstRoute:{Flight:'MF1103',SubClass:'Y',"
				+ "DPortCode:'PEK',TakeOffDate:'" + Jobs.inDays(inDays) + "'},Passengers:[{Name:'" + name + "',CardType:'身份证',CardNumber:'"
				+ card + "',CorpUID:'" + corpUid + "',CostCenterItems:[{costID:" + costId + "}]}]}");
	}

	/** A company-paid second-class train ticket Beijing-Shanghai in some days. */
	static JsonObject bookTrain(String name, String corpUid, String card, int inDays) {
		return Jobs.ok("train_1_1/AddNewOrder", "{FeeType:'PUB',FirstRoute:{FromStationPin:'beijing',ToStationPin:'shanghai',Train_number:'G1',"
				+ "Seat_id:14,DepDate:'" + Jobs.inDays(inDays) + "'},Passengers:[{Name:'" + name + "',CardType:'身份证',CardNumber:'" + card
				+ "',CorpUID:'" + corpUid + "'}],Contacts:{UserName:'" + name + "',Mobilephone:'13800000001'}}");
	}

	/** A prepaid room for two nights at the first seed hotel, from some days on. */
	static JsonObject bookHotel(String name, int inDays) {
		return Jobs.ok("hotel_1_2/SubmitOrder", "{hotelId:1001,roomTypeId:'10011',OTAPolicyID:100112,roomNumber:1,feeType:1,comeDate:'"
				+ Jobs.inDays(inDays) + "',leaveDate:'" + Jobs.inDays(inDays + 2) + "',contactName:'" + name + "',contactMobile:'13800000001',"
				+ "guests:[{UserName:'" + name + "'}]}");
	}

	/** Whether the service still takes this token. */
	static boolean tokenKnown(String token) {
		return ((Map<?, ?>) Jobs.stored("tokens")).containsKey(token);
	}

	/** The service's record of a staff member (its own keys start with "_"). */
	static JsonObject staff(String uid) {
		try {
			Object store = Jobs.field(null, "store");
			java.lang.reflect.Method m = store.getClass().getDeclaredMethod("staff", String.class);
			m.setAccessible(true);
			return (JsonObject) m.invoke(store, uid);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
