// Stand-in for the QQ open SDK com.tencent.tauth, which can't be had here: there is no QQ app to hand over to, so a
// share reports success and a sign-in answers as a signed-in user (isQQInstalled still asks the package manager).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
