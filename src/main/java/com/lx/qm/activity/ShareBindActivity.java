/*
 * Shows one row each for Renren, Sina Weibo and Tencent Weibo, marks each row as bound or unbound,
 * and lets the user authorize or unbind it. onCreate finds the views, applies the day or night
 * look chosen by the "readmodel" preference, builds the Renren client and sets each bound flag
 * from stored state. A click on an unbound row starts that platform's authorization. A click on a
 * bound row opens a yes/no dialog tagged 1, 2 or 3 for Renren, Sina or Tencent. Tencent results
 * are handled in onActivityResult, which forwards all other results to the Sina and Renren SDK
 * callbacks.
 */
package com.lx.qm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lx.qm.base.LoadingDialog;
import com.lx.qm.base.QmBaseActivity;
import com.lx.qm.dllg130.R;
import com.lx.qm.share.QQ_WeiBo_OAuthAuthorize;
import com.lx.qm.share.ShareConfig;
import com.lx.qm.share.WeiboTokenStore;
import com.lx.qm.util.ImageUtils;
import com.renren.api.connect.android.Renren;

public class ShareBindActivity extends QmBaseActivity
{
    private LinearLayout rootLayout;
    private TextView titleView;
    private LinearLayout divider1;
    private LinearLayout divider2;
    private LinearLayout divider3;
    
    private RelativeLayout renrenRow;
    private RelativeLayout sinaRow;
    private RelativeLayout qqRow;
    
    private ImageView renrenIcon;
    private TextView renrenLabel;
    private TextView renrenStatus;
    
    private ImageView sinaIcon;
    private TextView sinaLabel;
    private TextView sinaStatus;
    
    private ImageView qqIcon;
    private TextView qqLabel;
    private TextView qqStatus;
    /**
     * Created in onCreate after refreshView. It is package-visible so the static unbindRenren can
     * log out through it and re-initialise it.
     */
    Renren renren;
    /**
     * Stays null until a Sina click finds the SSO class at run time. onActivityResult forwards
     * results to it only when it is set.
     */
    private com.weibo.sdk.android.sso.SsoHandler sinaSsoHandler;
    /**
     * onClick only sets its class before launching it, so the Tencent authorize activity receives
     * no extras through it.
     */
    private Intent authorizeIntent;
    /**
     * Holds the Tencent token received in onActivityResult. Its values are written to prefs under
     * the three ShareConfig QQ keys.
     */
    private com.tencent.weibo.e.b tencentToken;

    /**
     * The three bound flags decide whether a row click authorizes or asks to unbind, and which
     * icon and colours refreshView applies. Each setXOn and setXOff method sets its matching flag.
     */
    private boolean sinaBound = false;
    boolean renrenBound =  false;
    private boolean qqBound = false;
    
    /**
     * Package-visible and replaced on every showUnbindDialog call, so it holds the most recent
     * unbind dialog.
     */
    LoadingDialog dialog;
    /**
     * Passed to renren.authorize. The Renren result comes back through onActivityResult, which
     * hands it to renren.authorizeCallback.
     */
    private final int renrenRequestCode = 1;
    private final int sinaRequestCode = 2;
    /**
     * Tencent request code. onActivityResult reads the token only when this code returns
     * RESULT_OK.
     */
    private final int qqRequestCode = 3;
    private final String TAG = "ShareBindActivity";
    
    @Override
    public final void loadData()
    {

    }

    @Override
    protected final View createContentView()
    {
        return LayoutInflater.from(this)
                             .inflate(R.layout.share, null);
    }
    
    @Override
    public final void refreshView()
    {
        // A false "readmodel" preference selects the day look and true selects night. Only icons
        // and colours change here; the status text is set by the setXOn and setXOff methods.
        if (!prefs.getBoolean("readmodel"))
        {
            
            contentLayout.setBackgroundColor(Color.parseColor("#e8ebf0"));
            titleView.setBackgroundResource(R.drawable.day_home_title);
            divider1.setBackgroundResource(R.drawable.day_home_listview_divider);
            divider2.setBackgroundResource(R.drawable.day_home_listview_divider);
            divider3.setBackgroundResource(R.drawable.day_home_listview_divider);
            rootLayout.setBackgroundResource(R.color.day_app_background);

           
            
            renrenRow.setBackgroundResource(R.anim.day_home_list_selector);
            sinaRow.setBackgroundResource(R.anim.day_home_list_selector);
            qqRow.setBackgroundResource(R.anim.day_home_list_selector);

            // Day look: bound rows get the _b icon and a red status colour, unbound rows get the
            // _a icon and grey; labels are black either way.
            if (qqBound)
            {
                qqIcon.setImageResource(R.drawable.day_icon_tengxun_b);
                qqStatus.setTextColor(Color.parseColor("#c60202"));
                qqLabel.setTextColor(Color.parseColor("#000000"));
            }
            else
            {
                qqIcon.setImageResource(R.drawable.day_icon_tengxun_a);
                qqStatus.setTextColor(Color.parseColor("#8a8a8a"));
                qqLabel.setTextColor(Color.parseColor("#000000"));
            }

            if (sinaBound)
            {
                sinaIcon.setImageResource(R.drawable.day_icon_sina_b);
                sinaStatus.setTextColor(Color.parseColor("#c60202"));
                sinaLabel.setTextColor(Color.parseColor("#000000"));
            }
            else
            {
                sinaIcon.setImageResource(R.drawable.day_icon_sina_a);
                sinaStatus.setTextColor(Color.parseColor("#8a8a8a"));
                sinaLabel.setTextColor(Color.parseColor("#000000"));
            }
            
            if (renrenBound)
            {
                renrenIcon.setImageResource(R.drawable.day_icon_renren_b);
                renrenStatus.setTextColor(Color.parseColor("#c60202"));
                renrenLabel.setTextColor(Color.parseColor("#000000"));
            }
            else
            {
                renrenIcon.setImageResource(R.drawable.day_icon_renren_a);
                renrenStatus.setTextColor(Color.parseColor("#8a8a8a"));
                renrenLabel.setTextColor(Color.parseColor("#000000"));
            }
        }
        else
        {

            // Night look: bound rows keep the same _b icons as by day, and only unbound rows
            // switch to night_ icons. Bound status text is blue, unbound is light grey, and labels
            // are white.
            contentLayout.setBackgroundResource(R.color.night_app_background);
            divider1.setBackgroundResource(R.drawable.night_home_listview_divider);
            divider2.setBackgroundResource(R.drawable.night_home_listview_divider);
            divider3.setBackgroundResource(R.drawable.night_home_listview_divider);
            rootLayout.setBackgroundResource(R.color.night_app_background);

            renrenRow.setBackgroundResource(R.anim.day_home_list_selector);
            sinaRow.setBackgroundResource(R.anim.day_home_list_selector);
            qqRow.setBackgroundResource(R.anim.day_home_list_selector);
            
            if (qqBound)
            {
                qqIcon.setImageResource(R.drawable.day_icon_tengxun_b);
                qqStatus.setTextColor(Color.parseColor("#00a2ff"));
                qqLabel.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                qqIcon.setImageResource(R.drawable.night_icon_tengxun_a);
                qqStatus.setTextColor(Color.parseColor("#cccccc"));
                qqLabel.setTextColor(Color.parseColor("#ffffff"));
            }

            if (sinaBound)
            {
                sinaIcon.setImageResource(R.drawable.day_icon_sina_b);
                sinaStatus.setTextColor(Color.parseColor("#00a2ff"));
                sinaLabel.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                sinaIcon.setImageResource(R.drawable.night_icon_sina_a);
                sinaStatus.setTextColor(Color.parseColor("#cccccc"));
                sinaLabel.setTextColor(Color.parseColor("#ffffff"));
            }
            
            if (renrenBound)
            {
                renrenIcon.setImageResource(R.drawable.day_icon_renren_b);
                renrenStatus.setTextColor(Color.parseColor("#00a2ff"));
                renrenLabel.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                renrenIcon.setImageResource(R.drawable.night_icon_renren_a);
                renrenStatus.setTextColor(Color.parseColor("#cccccc"));
                renrenLabel.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }
    
    /**
     * The platform number is handed to ShareBindChoiceClickListener; onClick passes 1 for Renren,
     * 2 for Sina and 3 for Tencent. The dialog layout follows the same "readmodel" day/night rule
     * as refreshView, and its buttons are ImageViews while the TextViews only carry the captions.
     */
    private void showUnbindDialog(final int platform)
    {
        dialog = new LoadingDialog(this);
        if (!prefs.getBoolean("readmodel"))
        {
            dialog.setContentView(R.layout.day_dialog);       
        }
        else
        {
            dialog.setContentView(R.layout.night_dialog);
        }
        TextView msgText = (TextView)dialog.findViewById(R.id.txtMsg);
        msgText.setText("确定取消绑定吗?");
        TextView sureText = (TextView)dialog.findViewById(R.id.txtSure);
        sureText.setText("是");
        TextView cancelText = (TextView)dialog.findViewById(R.id.txtCancel);
        cancelText.setText("否");
        ImageView sureButton = (ImageView)dialog.findViewById(R.id.btnSure);
        sureButton.setOnClickListener(new ShareBindChoiceClickListener(ShareBindActivity.this, platform));
        ImageView cancelButton = (ImageView)dialog.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new ShareBindCancelClickListener(ShareBindActivity.this));
        dialog.show();
    }
    
    // Renren unbind: resets the row, clears the stored session and re-initialises the SDK
    static void unbindRenren(ShareBindActivity activity)
    {
        activity.renrenBound = false;
        activity.setRenrenOff();
        ImageUtils.logoutRenren(activity);
        activity.renren.init(activity);
    }
    
    // Sina unbind: resets the row and clears the Weibo SDK preferences
    static void unbindSina(ShareBindActivity activity)
    {
        activity.setSinaOff();
        // clear() removes every entry in the "com_weibo_sdk_android" preferences file, not only
        // the token, and commit writes the change synchronously.
        SharedPreferences.Editor editor = activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.clear();
        editor.commit();
    }
    
    // Tencent unbind: resets the row and removes the stored token values
    static void unbindQq(ShareBindActivity activity)
    {
        activity.setQqOff();
        // onCreate shows Tencent as unbound whenever any of these three keys reads back null.
        activity.prefs.putString(ShareConfig.QQ_TOKEN_KEY, null);
        activity.prefs.putString(ShareConfig.QQ_TOKEN_SECRET_KEY, null);
        activity.prefs.putString(ShareConfig.QQ_OPENID_KEY, null);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
    {
        // Only a successful Tencent login is handled in this branch. Every other result, including
        // a cancelled Tencent login, is offered to both the Sina SSO handler and the Renren
        // client.
        if (resultCode == RESULT_OK && requestCode == this.qqRequestCode)
        {
            // The token arrives as the Serializable extra "oauth" from QQ_WeiBo_OAuthAuthorize.
            tencentToken = (com.tencent.weibo.e.b)intent.getExtras()
                                  .getSerializable("oauth");
            try
            {
                // The field is replaced by the object that com.tencent.weibo.e.c.b returns, and
                // only that result is stored below.
                tencentToken = com.tencent.weibo.e.c.b(tencentToken);
            }
            catch (final Exception e)
            {
                // If the token exchange throws, nothing is stored, the row stays unbound and the
                // failure is shown.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "绑定失败！", Toast.LENGTH_LONG).show();
                return;
            }
            // All three values are saved before setQqOn runs, matching the three-key test that
            // onCreate uses on the next visit.
            prefs.putString(ShareConfig.QQ_TOKEN_KEY, tencentToken.e());
            prefs.putString(ShareConfig.QQ_TOKEN_SECRET_KEY, tencentToken.f());
            prefs.putString(ShareConfig.QQ_OPENID_KEY, tencentToken.getOpenid());
            setQqOn();
            Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_LONG)
                 .show();
        }
        else
        {
            // sina回调,hook into the toolkits onActivityresult in order to
            // complete authorization
            if (this.sinaSsoHandler != null)
            {
                this.sinaSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
            if (this.renren != null)
            {
                this.renren.authorizeCallback(requestCode, resultCode, intent);
            }
        }
    }
    
    /**
     * Package-visible, unlike the private setQqOn. It sets the flag, then restyles the row and
     * sets share_on text; the bound icon is the same in both themes.
     */
    final void setSinaOn()
    {
        this.sinaBound = true;
        if (!prefs.getBoolean("readmodel"))
        {
            sinaIcon.setImageResource(R.drawable.day_icon_sina_b);
            sinaStatus.setTextColor(Color.parseColor("#c60202"));
            sinaLabel.setTextColor(Color.parseColor("#000000"));
            sinaStatus.setText(R.string.share_on);
        }
        else
        {
            sinaIcon.setImageResource(R.drawable.day_icon_sina_b);
            
            sinaStatus.setTextColor(Color.parseColor("#00a2ff"));
            sinaStatus.setText(R.string.share_on);
            sinaLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    /**
     * Follows the same pattern as setSinaOn for the Renren row. onCreate calls it when the Renren
     * session key is valid.
     */
    final void setRenrenOn()
    {
        this.renrenBound = true;
        
        if (!prefs.getBoolean("readmodel"))
        {
            renrenIcon.setImageResource(R.drawable.day_icon_renren_b);
            renrenStatus.setTextColor(Color.parseColor("#c60202"));
            renrenLabel.setTextColor(Color.parseColor("#000000"));
            renrenStatus.setText(R.string.share_on);

        }
        else
        {
            renrenIcon.setImageResource(R.drawable.day_icon_renren_b);
            renrenStatus.setTextColor(Color.parseColor("#00a2ff"));
            renrenStatus.setText(R.string.share_on);
            renrenLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    /**
     * Private; it is called from onCreate and after a Tencent token is saved in onActivityResult.
     */
    private void setQqOn()
    {
        this.qqBound = true;
        
        if (!prefs.getBoolean("readmodel"))
        {
            qqIcon.setImageResource(R.drawable.day_icon_tengxun_b);
            qqStatus.setTextColor(Color.parseColor("#c60202"));
            qqLabel.setTextColor(Color.parseColor("#000000"));
            qqStatus.setText(R.string.share_on);
        }
        else
        {
            qqIcon.setImageResource(R.drawable.day_icon_tengxun_b);
            qqStatus.setTextColor(Color.parseColor("#00a2ff"));
            qqStatus.setText(R.string.share_on);
            qqLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    @Override
    public void onClick(final View v)
    {
        // Each row id selects its platform, and that row's bound flag decides between the unbind
        // dialog and a new authorization.
        switch (v.getId())
        {
            case R.id.relRenRenPaltform:
            {
                // 人人网
                if (renrenBound)
                {
                    showUnbindDialog(1);
                }
                else
                {
                    // Authorization runs through the Renren SDK with request code 1, and the
                    // result reaches renren.authorizeCallback through onActivityResult.
                    renren.authorize(ShareBindActivity.this, null, new ShareBindRenrenAuthListener(ShareBindActivity.this),
                                     renrenRequestCode);
                }
                break;
            }
            case R.id.relSinaPaltform:
            {
                // 新浪
                if (sinaBound)
                {
                    showUnbindDialog(2);
                }
                else
                {
                    // This instance is built from the Weibo app key and a fixed redirect URL, and
                    // both sign-in branches below use it.
                    com.weibo.sdk.android.Weibo weiboAuth = com.weibo.sdk.android.Weibo.getInstance(ShareConfig.WEIBO_APP_KEY, "http://share-redirect.example");
                    boolean ok = true;
                    try
                    {
                        // Checks for the SSO class at run time. When it loads, sign-in goes
                        // through SsoHandler, and the handler is kept so onActivityResult can
                        // forward to it; otherwise Weibo.authorize is used and sinaSsoHandler is
                        // left unchanged.
                        Class.forName("com.weibo.sdk.android.sso.SsoHandler");
                    } catch (final ClassNotFoundException e) {
                        Log.i(TAG, "com.weibo.sdk.android.sso.SsoHandler not found");
                        ok = false;
                    }
                    if (ok)
                    {
                        sinaSsoHandler = new com.weibo.sdk.android.sso.SsoHandler(ShareBindActivity.this, weiboAuth);
                        sinaSsoHandler.authorize(new ShareBindWeiboAuthListener(ShareBindActivity.this));
                    }
                    else
                    {
                        weiboAuth.authorize(ShareBindActivity.this, new ShareBindWeiboAuthListener(ShareBindActivity.this));
                    }
                }
                break;
            }
            case R.id.relQQPaltform:
            {
                // 腾讯
                if (qqBound)
                {
                    showUnbindDialog(3);
                }
                else
                {
                    // authorizeIntent is created once at the end of onCreate and reused for every
                    // Tencent login; setClass retargets it each time.
                    authorizeIntent.setClass(ShareBindActivity.this, QQ_WeiBo_OAuthAuthorize.class);
                    // Launched with request code 3, which onActivityResult checks before it reads
                    // the token.
                    startActivityForResult(authorizeIntent, this.qqRequestCode);
                }
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Clears the flag and shows share_off text. unbindSina calls it before clearing the Weibo
     * preferences.
     */
    final void setSinaOff()
    {
        this.sinaBound = false;
        if (!prefs.getBoolean("readmodel"))
        {
            sinaIcon.setImageResource(R.drawable.day_icon_sina_a);
            sinaStatus.setTextColor(Color.parseColor("#8a8a8a"));
            sinaLabel.setTextColor(Color.parseColor("#000000"));
            sinaStatus.setText(R.string.share_off);
        }
        else
        {
            sinaIcon.setImageResource(R.drawable.night_icon_sina_a);
            sinaStatus.setTextColor(Color.parseColor("#cccccc"));
            sinaStatus.setText(R.string.share_off);
            sinaLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    /**
     * Called from unbindRenren, and from onCreate when the Renren session key is not valid.
     */
    final void setRenrenOff()
    {
        this.renrenBound = false;
        if (!prefs.getBoolean("readmodel"))
        {
            renrenIcon.setImageResource(R.drawable.day_icon_renren_a);
            renrenStatus.setTextColor(Color.parseColor("#8a8a8a"));
            renrenLabel.setTextColor(Color.parseColor("#000000"));
            renrenStatus.setText(R.string.share_off);
            
        }
        else
        {
            renrenIcon.setImageResource(R.drawable.night_icon_renren_a);
            renrenStatus.setTextColor(Color.parseColor("#cccccc"));
            renrenLabel.setTextColor(Color.parseColor("#ffffff"));
            renrenStatus.setText(R.string.share_off);
        }
    }
    
    /**
     * Called from unbindQq, and from onCreate when any of the three Tencent keys is null.
     */
    final void setQqOff()
    {
        this.qqBound = false;
        if (!prefs.getBoolean("readmodel"))
        {
            qqIcon.setImageResource(R.drawable.day_icon_tengxun_a);
            qqStatus.setTextColor(Color.parseColor("#8a8a8a"));
            qqLabel.setTextColor(Color.parseColor("#000000"));
            qqStatus.setText(R.string.share_off);
        }
        else
        {
            qqIcon.setImageResource(R.drawable.night_icon_tengxun_a);
            qqStatus.setTextColor(Color.parseColor("#cccccc"));
            qqStatus.setText(R.string.share_off);
            qqLabel.setTextColor(Color.parseColor("#ffffff"));
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // refreshView and the setX methods read the inherited prefs and contentLayout, so they are
        // called only after the base onCreate has run.
        super.onCreate(savedInstanceState);
        createContentView();
        // These lookups must finish before refreshView and the setX methods run, because those
        // methods restyle these views.
        rootLayout = (LinearLayout)findViewById(R.id.linRoot);
        titleView = (TextView)findViewById(R.id.imgTitle);
        divider1 = (LinearLayout)findViewById(R.id.linLineDavier1);
        divider2 = (LinearLayout)findViewById(R.id.linLineDavier2);
        divider3 = (LinearLayout)findViewById(R.id.linLineDavier3);
                      
        renrenRow = (RelativeLayout)findViewById(R.id.relRenRenPaltform);
        sinaRow = (RelativeLayout)findViewById(R.id.relSinaPaltform);
        qqRow = (RelativeLayout)findViewById(R.id.relQQPaltform);
        
        renrenIcon = (ImageView)findViewById(R.id.imgRenRenLeft);
        renrenLabel = (TextView)findViewById(R.id.textRenRenMiddle);
        renrenStatus = (TextView)findViewById(R.id.imgRenRenRight);
        
        sinaIcon = (ImageView)findViewById(R.id.imgSinaLeft);
        sinaLabel = (TextView)findViewById(R.id.textSinaMiddle);
        sinaStatus = (TextView)findViewById(R.id.imgSinaRight);
        
                
        qqIcon = (ImageView)findViewById(R.id.imgQQLeft);
        qqLabel = (TextView)findViewById(R.id.textQQMiddle);
        qqStatus = (TextView)findViewById(R.id.imgQQRight);
        
        // All three rows send their clicks to onClick, which tells them apart by view id.
        renrenRow.setOnClickListener(this);
        sinaRow.setOnClickListener(this);
        qqRow.setOnClickListener(this);
               
        // Runs while all three flags are still false, so every row first gets the unbound look;
        // the checks below then restyle each row.
        refreshView();
        // The Renren client must exist before isSessionKeyValid is called below and before any row
        // click.
        this.renren = new Renren(ShareConfig.RENREN_API_KEY,ShareConfig.RENREN_SECRET_KEY,ShareConfig.RENREN_APP_ID,this);
        
        // Tencent counts as bound only when the token, secret and openid are all non-null. For
        // example, a saved token and secret with a null openid leaves the row unbound.
        if (prefs.getString(ShareConfig.QQ_TOKEN_KEY, null) == null || prefs.getString(ShareConfig.QQ_TOKEN_SECRET_KEY, null) == null
            || prefs.getString(ShareConfig.QQ_OPENID_KEY, null) == null)
        {
            this.qqBound = false;
            setQqOff();
        }
        else
        {
            this.qqBound = true;
            setQqOn();
        }
        
        // Renren state comes from the SDK session, not from this screen's preferences.
        if (this.renren.isSessionKeyValid())
        {
            this.renrenBound = true;
            setRenrenOn();
        }
        else
        {
            this.renrenBound = false;
            setRenrenOff();
        }
        
        // The saved Weibo token's isSessionValid() result alone decides whether the Sina row starts bound.
        if (WeiboTokenStore.loadWeiboToken(ShareBindActivity.this).isSessionValid())
        {
            this.sinaBound = true;
            this.setSinaOn();
        }
        else
        {
            this.sinaBound = false;
            this.setSinaOff();
        }
        
        // 腾讯
        this.authorizeIntent = new Intent();
    }
}
