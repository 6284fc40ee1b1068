/*
 * Collects a card holder name, an identity card number, an opening bank and a card number, and
 * passes them to VerifyPhoneActivity once all four are filled. onCreate sets the layout before
 * ButterKnife.bind, so the annotated fields exist before initView runs and before any click
 * arrives. The activity is also registered with the application, and initView reads the stored
 * token and finds the progress and gif views. onResume and onPause report the start and end of
 * this page to MobclickAgent.
 */
package com.gallevik.zxkjl.mhdh.activitystore;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.activity.BaseActivity;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.gallevik.zxkjl.mhdh.utils.MyGiftView;
import com.gallevik.zxkjl.mhdh.utils.SharePreUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class AddBankActivity extends BaseActivity {

    @BindView(R.id.iv_back_add_bank)
    ImageView ivBackAddBank;
    @BindView(R.id.et_card_user)
    EditText etCardUser;
    @BindView(R.id.et_identity_card)
    EditText etIdentityCard;
    @BindView(R.id.et_open_account)
    EditText etOpenAccount;
    @BindView(R.id.et_bank_number)
    EditText etBankNumber;
    @BindView(R.id.tv_next_step)
    TextView tvNextStep;

    private String token;
    private View progressBar;
    private MyGiftView gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        PushAgent.getInstance(this).onAppStart();
        // Must follow setContentView, because the bound views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {


    }

    protected void onResume() {
        super.onResume();
        // onPause passes the same page name to onPageEnd, which is what pairs the start and end of
        // this page.
        MobclickAgent.onPageStart("添加银行卡页面");
        MobclickAgent.onResume(this);

    }


    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("添加银行卡页面");
        MobclickAgent.onPause(this);


    }


    private void initView() {
        // When nothing is stored under the key, the literal "token" is returned as the default.
        token = SharePreUtil.getString(this, "token", "token");
        progressBar = findViewById(R.id.include_progress);
        gif= (MyGiftView) findViewById(R.id.gif);

    }

    @OnClick({R.id.iv_back_add_bank, R.id.tv_next_step})
    public void onClick(View view) {
        // The back icon only closes the screen, while the next-step text validates the inputs
        // before moving on.
        switch (view.getId()) {
            case R.id.iv_back_add_bank:
                finish();
                break;
            case R.id.tv_next_step:
                String account =etBankNumber.getText().toString();
                String user_name = etCardUser.getText().toString();
                String idcard = etIdentityCard.getText().toString();
                String bank = etOpenAccount.getText().toString();
                // The checks run in a fixed order: name, identity card, bank, then card number.
                // Only the first empty field is reported. For example, a filled name with an empty
                // identity card shows the identity-card toast and returns. Text made only of
                // spaces passes, because nothing is trimmed.
                if (user_name == null || user_name.equals("")) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (idcard == null || idcard.equals("")) {
                    Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (bank == null || bank.equals("")) {
                    Toast.makeText(this, "开户银行不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (account == null || account.equals("")) {
                    Toast.makeText(this, "银行卡号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The card number goes first, followed by name, identity card and bank. finish
                // then removes this screen from the back stack after the verification screen is
                // started.
                VerifyPhoneActivity.openVerifyPhone(this,account,user_name,idcard,bank);
                finish();
                break;
        }
    }

}
