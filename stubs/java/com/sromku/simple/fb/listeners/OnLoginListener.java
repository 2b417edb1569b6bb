// Stand-in for the Simple Facebook wrapper's login listener (sign-in stand-in).
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {

    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onException(Throwable throwable);

    void onFail(String reason);
}
