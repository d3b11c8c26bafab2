/*
 * LoginHelper calls the first four on the main thread, passing its status code as actionId.
 */
package com.gartetor.school;

public interface LoginStateListener {
    void loginStart(int actionId);

    void loginFinish(int actionId);

    void updateUI(int actionId);

    void loginError(int actionId, String msg);

    void onCompeleteInfoDialogDismiss(int actionId);
}
