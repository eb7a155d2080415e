// Small working replacement for the WifiUtils library, written here: the result of a join.
package com.thanosfisherman.wifiutils.wifiConnect;

public interface ConnectionSuccessListener {
    void isSuccessful(boolean isSuccess);
}
