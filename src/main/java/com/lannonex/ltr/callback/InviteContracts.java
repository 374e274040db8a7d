/*
 * Groups four independent invite view contracts. InviteInfoView, ParentInviterView and
 * InviteListView each pair a start signal with a result: the invite info, the parent inviter's
 * info, or the invite list. BindInviteView alone reports an error, and it has no start signal.
 */
package com.lannonex.ltr.callback;

import com.lannonex.ltr.invite.bean.BindInviateBean;
import com.lannonex.ltr.invite.bean.InviteInfo;
import com.lannonex.ltr.invite.bean.InviteList;
import com.lannonex.ltr.invite.bean.ParentInviterInfo;

import java.util.List;

public class InviteContracts {
    public interface InviteInfoView {
        public void onInviteStart();
        public void onInviteInfo(InviteInfo inviteInfo);
    }

    /**
     * Success carries a BindInviateBean, while the error callback carries nothing.
     */
    public interface BindInviteView {
        public void onBindInviteSuccess(BindInviateBean bindInviateBean);
        public void onBindInviteError();
    }

    public interface ParentInviterView {
        public void onParentStart();
        public void onParentInfo(ParentInviterInfo parentInviterInfo);
    }

    public interface InviteListView {
        public void onInviteListStart();
        public void onInviteListLoaded(List<InviteList> inviteLists);
    }

}
