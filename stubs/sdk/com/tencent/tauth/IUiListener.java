// Stand-in for the Tencent QQ open SDK result listener (login, user info and share answers).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
