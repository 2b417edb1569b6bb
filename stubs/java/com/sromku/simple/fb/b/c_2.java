// Stand-in for the Simple Facebook wrapper's login listener (sign-in stand-in).
package com.sromku.simple.fb.b;

import com.sromku.simple.fb.a_2;

import java.util.List;

public interface c_2 {

    void a(String accessToken, List<a_2> acceptedPermissions, List<a_2> declinedPermissions);

    void a(Throwable throwable);

    void a(String reason);
}
