/*
 * Shows the partners a store has invited, fetched once each time the view is created. initView
 * reads the token, finds the views and binds the adapter to a list this fragment owns, then
 * requestInvited posts the token and hides the loading gif when the reply arrives. The reply is
 * parsed first into CardRechargeBean to read only its error code and, on "0", again into
 * InvitedBean whose data replaces the list. Code "1" shows the server message and "403" opens
 * LoginActivity. onResume and onPause report the start and end of the same named page to
 * analytics.
 */
package com.gallevik.zxkjl.mhdh.fragmentstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.LoginActivity;
import com.gallevik.zxkjl.mhdh.adapterstore.InviteAdapter;
import com.gallevik.zxkjl.mhdh.bean.CardRechargeBean;
import com.gallevik.zxkjl.mhdh.beanstore.InvitedBean;
import com.gallevik.zxkjl.mhdh.beanstore.InvitedDataBean;
import com.gallevik.zxkjl.mhdh.utils.Constants;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 店铺邀请: the 邀请 tab of StoreActivity, listing the partners this store has invited.
 */
public class StoreInviteFragment extends Fragment {

    /**
     * Root of the inflated layout; initView looks up every child view through it.
     */
    private View storeInviteView;
    /**
     * Read once in initView; if nothing is stored under "token", the literal default "token" is
     * sent instead.
     */
    private String token;
    private View progressBar;
    /**
     * Loading indicator, shown before the request and hidden in both callbacks.
     */
    private MyGiftView gif;
    private TextView tv_invite_num;
    private ListView lv_invite;
    private RelativeLayout rl_no_data;
    /**
     * The same list object is handed to the adapter, so it must be changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<InvitedDataBean> dataBeanList;
    private InviteAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storeInviteView = inflater.inflate(R.layout.fragment_store_invite, container, false);
        // Must run before requestInvited, because the callbacks use the token, gif, adapter and
        // views that initView sets.
        initView();
        requestInvited();
        return storeInviteView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end pair up.
        MobclickAgent.onPageStart("店铺邀请页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("店铺邀请页面");
    }

    /**
     * Binds views and the empty list to the adapter; no request is made here.
     */
    private void initView() {
        token = SharePreUtil.getString(getActivity(), "token", "token");
        progressBar = storeInviteView.findViewById(R.id.include_progress);
        gif = (MyGiftView) storeInviteView.findViewById(R.id.gif);
        tv_invite_num = (TextView) storeInviteView.findViewById(R.id.tv_invite_num);
        lv_invite = (ListView) storeInviteView.findViewById(R.id.lv_invite);
        rl_no_data = (RelativeLayout) storeInviteView.findViewById(R.id.rl_no_data);
        dataBeanList = new ArrayList<>();
        // The adapter shows whatever dataBeanList holds at notify time.
        adapter = new InviteAdapter(getActivity(), dataBeanList);
        lv_invite.setAdapter(adapter);
    }

    /**
     * 请求邀请的合作商列表
     */
    private void requestInvited() {
        // Shown here and hidden in both onError and onResponse, so every outcome removes it.
        gif.setVisibility(View.VISIBLE);
        OkHttpUtils.post().url(Constants.URL_STORE_INVITE_INFO)
                .addParams("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // no context for a toast or an intent, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                // On failure the list keeps its previous content and no empty panel is shown.
                gif.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                gif.setVisibility(View.GONE);
                Gson gson = new Gson();
                // Only error and error_info are read from this first parse. It decides the branch
                // before the reply is parsed again into the richer InvitedBean.
                CardRechargeBean bean = gson.fromJson(response, CardRechargeBean.class);
                // The code is compared as a string: "0" means success, "1" shows the message and
                // "403" opens login. For any other code nothing happens beyond the gif already
                // being hidden.
                if (bean.getError().equals("0")) {
                    InvitedBean invitedBean = gson.fromJson(response, InvitedBean.class);
                    if (invitedBean.getError().equals("0")) {
                        // Clearing first makes each reply replace the list instead of appending to
                        // it, so a repeated request cannot show duplicates.
                        dataBeanList.clear();
                        dataBeanList.addAll(invitedBean.getData());
                        adapter.notifyDataSetChanged();
                        // The number comes from the server's count field, not from the list size,
                        // so the two can differ; a count of "3" shows as 已邀请3位合作商.
                        tv_invite_num.setText("已邀请" + invitedBean.getCount() + "位合作商");
                        // The empty panel follows the list actually received, whatever count says.
                        if (dataBeanList.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), invitedBean.getError_info(), Toast.LENGTH_LONG).show();
                    }
                } else if (bean.getError().equals("1")) {
                    Toast.makeText(getActivity(), bean.getError_info(), Toast.LENGTH_LONG).show();
                } else if (bean.getError().equals("403")) {
                    // A 403 code means the session is no longer accepted, so the user is sent to
                    // log in again; the list is left unchanged.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }
}
