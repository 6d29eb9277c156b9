package com.mirero.android.storage;

import com.mirero.android.business.account.PersonModel;

import java.util.ArrayList;

/**
 * Process-wide singleton holding a guest list, an executor person and two flags, which callers
 * read and write directly.
 */
public class GuestKeeper {
    public ArrayList<PersonModel> guests;
    public boolean isLegal = true;

    public PersonModel executor;

    public boolean isFlight = false;

    private GuestKeeper() {
        guests = new ArrayList<PersonModel>();
    }

    private static final class Singleton {
        public static final GuestKeeper instance = new GuestKeeper();
    }

    public static GuestKeeper getInstance() {
        return Singleton.instance;
    }

    /**
     * isFlight is left unchanged by both clear and destroy.
     */
    public void clear() {
        guests.clear();
        executor = null;
        isLegal = true;
    }

    /**
     * Unlike clear, this leaves guests null, and nothing here creates a new list, so guests and
     * clear must not be used afterwards.
     */
    public void destroy() {
        if (guests != null) {
            guests.clear();
            guests = null;
        }
        executor = null;
        isLegal = true;
    }

}
