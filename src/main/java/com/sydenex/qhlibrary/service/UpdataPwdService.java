/*
 * Same attach, request, detach sequence; updataPwd takes the old and new password as plain Strings
 * plus the calling BaseActivity.
 */
package com.sydenex.qhlibrary.service;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.view.UpdataPwdView;

/**
 * Description : 修改密码
 */
public interface UpdataPwdService {
    void attachView(UpdataPwdView view);

    void updataPwd(String oldPwd, String newPwd, BaseActivity activity);

    void detachView();
}
