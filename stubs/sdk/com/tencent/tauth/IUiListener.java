// Stand-in for Tencent QQ open SDK (sign-in and share service): IUiListener result listener (login, user info, share).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
