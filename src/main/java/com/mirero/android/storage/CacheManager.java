/*
 * Keeps API responses in a 50-entry in-memory LRU map, and serializes user info and saved card
 * models to files under the app cache directory. init must run first: it fills cacheFolderPath and
 * cardFolderPath, which the file-based methods read, and it starts a background check that may
 * remove the response folder once it is over a day old. User info is kept in one file per user
 * name taken from PreferencesKeeper. Card files are named from a prefix, the user name and card
 * fields, and getCardInfo matches them back to the current user and decrypts their fields with
 * AESUtils. File I/O uses Java object serialization and reports failure by returning null or false
 * rather than throwing.
 */
package com.mirero.android.storage;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.hotel.model.CacheCreditCardInfoModel;
import com.mirero.android.hotel.model.CreditCardInfoModel;
import com.mirero.android.http.ResponseData;
import com.mirero.android.utils.AESUtils;
import com.mirero.android.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class CacheManager {

    private static final String CACHE_ROOT = "responses";
    /**
     * Prefix on each card file name; getCardInfo skips the first two characters of each name, so
     * this must stay two characters long.
     */
    private static final String USER_CARD_PREFIX = "CA";
    private static final String CA_FOLDER = "CA";
    private static final String FILE_NAME_USER_INFO = "userInfo_";
    private static final int MAX_BUFFER_RESPONSE_SIZE = 50;

    /**
     * LruCache counts each entry as size 1 by default, so this holds at most 50 responses and
     * drops the least recently used one on the 51st put.
     */
    private LruCache<String, ResponseData> bufferCache = new LruCache<String, ResponseData>(MAX_BUFFER_RESPONSE_SIZE);

    private String cacheFolderPath;
    private String fileName;
    private String path;
    private String cardFolderPath;

    private CacheManager() {

    }

    /**
     * @return the CacheManager singleton instance
     */
    public static CacheManager getInstance() {
        return Singleton.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, so every caller gets the same instance.
     */
    private static final class Singleton {
        public static final CacheManager instance = new CacheManager();
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        assert messageDigest != null;
        byte[] byteArray = messageDigest.digest();
        StringBuilder md5StrBuff = new StringBuilder();
        for (byte aByteArray : byteArray) {
            // toHexString drops leading zeros, so a byte such as 0x0a gives "a" and is padded here
            // to "0a", keeping every byte two characters wide.
            if (Integer.toHexString(0xFF & aByteArray).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & aByteArray));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & aByteArray));
        }
        str = md5StrBuff.toString();
        return str;
    }

    public UserInfoResponse getUserInfo(Context context) {
        // The file name comes from the stored user name, so after a user switch this reads the new
        // user's file.
        String fileName = FILE_NAME_USER_INFO + PreferencesKeeper.getUserName(context);
        return (UserInfoResponse) readObjectFromFile(cacheFolderPath, fileName);
    }

    public boolean saveUserInfo(Context context, UserInfoResponse response) {
        String fileName = FILE_NAME_USER_INFO + PreferencesKeeper.getUserName(context);
        // Returns false when response is null or the write throws.
        return writeObjectToFile(cacheFolderPath, fileName, response);
    }

    public void deleteUserInfo(Context context) {
        String fileName = FILE_NAME_USER_INFO + PreferencesKeeper.getUserName(context);
        deleteObjectFromFile(cacheFolderPath, fileName);
    }


    /**
     * Save the user's personal bank card information
     */
    public void saveCardInfo(Context context, CacheCreditCardInfoModel m) {
        // A null context or model does nothing; the write result is dropped, so callers cannot
        // tell whether the card was saved.
        if (context != null) {
            if (m != null) {
                // Example: user "bob", endCode "1234" and bankIndex "5" give "CAbob12345";
                // getCardInfo strips two leading and five trailing characters to get back "bob".
                String name = USER_CARD_PREFIX + PreferencesKeeper.getUserName(context) + m.endCode + m.bankIndex;
                File file = new File(cardFolderPath, name);
                // Any earlier file for the same card is removed before the new write.
                if (file.exists())
                    file.delete();
                writeObjectToFile(cardFolderPath, name, m);
            }
        }
    }

    /**
     * Get the card information saved
     */
    public ArrayList<CacheCreditCardInfoModel> getCardInfo(Context con) {
        // Returns null when the folder is missing, is not a directory or is empty; otherwise it
        // returns a list, which may be empty.
        File file = new File(cardFolderPath);
        if (!file.exists())
            return null;
        if (!file.isDirectory())//No folder cache
            return null;
        File[] array = file.listFiles();
        if (array == null || array.length == 0)
            return null;
        ArrayList<CacheCreditCardInfoModel> result = new ArrayList<CacheCreditCardInfoModel>();
        for (File f : array) {
            String currentUserName = PreferencesKeeper.getUserName(con);
            String fileName = f.getName();
            // The cut removes five trailing characters, so it gives the user name only when
            // endCode plus bankIndex take exactly five characters; any other file is skipped.
            fileName = fileName.substring(2, fileName.length() - 5);//Intercept to get the username
            if (fileName.equals(currentUserName)) {
                // A file that is missing or fails to deserialize gives null and is skipped.
                Object obj = readObjectFromFile(f.getAbsolutePath());
                if (obj != null) {
                    CacheCreditCardInfoModel m = (CacheCreditCardInfoModel) obj;
                    CreditCardInfoModel m1 = new CreditCardInfoModel();
                    // Each model carries its own key, which decodes every encrypted field of its
                    // card.
                    String key = m.key;
                    m1.cardType = m.cardBank;
                    m1.cardNumber = AESUtils.decodeECB(key, m.cardModel.cardNumber);
                    m1.valiCode = AESUtils.decodeECB(key, m.cardModel.valiCode);
                    m1.periodDate = AESUtils.decodeECB(key, m.cardModel.periodDate);
                    m1.masterName = AESUtils.decodeECB(key, m.cardModel.masterName);
                    m1.masterMobileNumber = AESUtils.decodeECB(key, m.cardModel.masterMobileNumber);
                    m1.certificatesNumber = AESUtils.decodeECB(key, m.cardModel.certificatesNumber);
                    // The decoded copy replaces the encrypted model on the returned object; the
                    // file on disk still holds the encrypted values.
                    m.cardModel = m1;
                    result.add(m);
                }
            }
        }
        return result;
    }

    /**
     * Must run before any user-info, card or disk-response method, since those build their paths
     * from the two folder fields set here.
     */
    public void init(Context context) {
        cacheFolderPath = context.getCacheDir().getAbsolutePath() + File.separator + CACHE_ROOT;

        cardFolderPath = context.getCacheDir().getAbsolutePath() + File.separator + CA_FOLDER;//Card cache path
        File folder = new File(cacheFolderPath);
        // A newly created folder needs no cleanup; only an existing one is checked for age.
        if (!folder.exists()) {
            folder.mkdirs();
        } else {
            deleteOldFiles(cacheFolderPath);
        }

        File folder1 = new File(cardFolderPath);
        if (!folder1.exists()) {
            folder1.mkdirs();
        }
    }

    //Delete cached items over 24 hours
    private void deleteOldFiles(final String folderPath) {
        // Runs off the calling thread, so init returns without waiting on file access; any error
        // is caught and printed.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    File folder = new File(folderPath);
                    if (folder.exists()) {
                        long lmTime = folder.lastModified();
                        // 86400000 ms is 24 hours; the folder is deleted when its last-modified
                        // time is older than that.
                        long svaTime = 86400000;
                        long now = System.currentTimeMillis();

                        if (lmTime + svaTime < now) {
                            folder.delete();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        Thread cleaner = new Thread(task);
        cleaner.setPriority(Thread.MAX_PRIORITY);
        cleaner.start();
    }

    /**
     * A null key returns null directly, since LruCache.get throws an exception on a null key.
     */
    public ResponseData getResponseFromCache(String key) {
        if (key == null) {
            return null;
        }

        LogUtils.i("CacheManager:key", key);
        final ResponseData cache = bufferCache.get(key);

        return cache;
    }

    public void putBeanToCache(String key, ResponseData response) {
        // LruCache.put throws on a null key or value, so both must be non-null.
        bufferCache.put(key, response);
    }

    private void saveBusinessResponse(String key, ResponseData response) {
        // The key becomes the file name under the response folder, so it must be a valid file
        // name.
        if (key != null && response != null && !"".equals(key)) {
            writeObjectToFile(cacheFolderPath, key, response);
        }
    }

    public void clearCache() {
        // Only the memory cache is cleared; files on disk stay.
        bufferCache.evictAll();
    }

    /**
     * Returns null when the name is null, the file is absent, or reading or deserializing fails;
     * the finally block closes both streams.
     */
    private Object readObjectFromFile(String folder, String name) {
        fileName = name;
        if (fileName == null) {
            return null;
        }
        Object temp = null;
        File file = new File(folder, fileName);
        LogUtils.e("--path--",file.getAbsolutePath());
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            if (file.exists()) {
                in = new FileInputStream(file);
                objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objIn != null) {
                    objIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Works like the folder-and-name version but takes a full path, such as the one getCardInfo
     * gets from listFiles.
     */
    private Object readObjectFromFile(String filePath) {
        if (filePath == null) {
            return null;
        }

        LogUtils.e("--path--",filePath);
        Object temp = null;
        File file = new File(filePath);
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            if (file.exists()) {
                in = new FileInputStream(file);
                objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (objIn != null) {
                    objIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Creates the folder and the file when missing and overwrites any existing content; returns
     * true once the object is written, and false for a null name or object or any exception.
     */
    public boolean writeObjectToFile(String folderPath, String fileName, Object object) {
        if (fileName == null || object == null) {
            return false;
        }
        String filePath = folderPath + File.separator + fileName;

        File file = new File(filePath);

        LogUtils.e("--FilePath--",filePath);
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            // The finally block still closes both streams after this return; a close failure is
            // only printed and does not change the result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing for a null name or a missing file; the delete result is only logged.
     */
    public void deleteObjectFromFile(String folder, String name) {
        path = name;
        if (path == null) {
            return;
        }
        File file = new File(folder, path);
        try {
            if (file.exists()) {
                boolean isdelete = file.delete();
                LogUtils.e("user info deleted", isdelete + "---->");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
