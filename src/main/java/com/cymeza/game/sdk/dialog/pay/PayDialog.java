package com.cymeza.game.sdk.dialog.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cymeza.game.sdk.bean.GamePayBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePayData;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.instance.GameSdkInstance;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameLogUtils;
import com.cymeza.game.sdk.utils.GamePhoneData;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.request.GamePayRequest;

import java.util.List;

public class PayDialog {
    /**
     * Static, so it always refers to the dialog from the latest builder call on any instance; show
     * and the static dismiss both act on that one.
     */
    private static Dialog dialog;
    private Display display;
    private Context context;
    private RelativeLayout game_view_pay_main;
    private WebView game_view_pay_web;
    private LinearLayout game_view_pay_loading;
    private ImageView game_view_pay_loading_iv;
    /**
     * Query string for the pay page, rebuilt on each builder call and appended to GameUrls.PAY.
     */
    private StringBuffer PaySb;

    /**
     * The context is used for inflating, toasts and starting activities; builder casts it to
     * Activity, so it must be one or a ClassCastException follows.
     */
    public PayDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display's size later stretches the dialog's main layout to full screen.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Wires the views and WebView handlers, starts loading the pay page and creates the dialog
     * without showing it; orderId and mGamePayData.getMoney() are captured by the handlers and
     * passed to existOrder when the flow ends. Returns this so show can be chained.
     */
    public PayDialog builder(final GamePayData mGamePayData, final String orderId, final String vx_url) {
        GameLogUtils.Log_i(mGamePayData.toString());
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(GameGetIDUtils.getLayoutId(context,"game_view_dialog_pay"), null);
        // 获取控件
        game_view_pay_main = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_main"));
        game_view_pay_web = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_web"));
        game_view_pay_loading = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_loading"));
        game_view_pay_loading_iv = view.findViewById(GameGetIDUtils.getId(context, "game_view_pay_loading_iv"));
        //加载动画图
        Glide.with(context)
                .load(GameGetIDUtils.getRawId(context, "game_loading"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(game_view_pay_loading_iv);
        //setview
        WebSettings webSetting = game_view_pay_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        game_view_pay_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The loading overlay is hidden once progress reaches 100 and nothing shows it again, so
        // later navigations inside the WebView run without it.
        game_view_pay_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 进度
                if (newProgress == 100) {
                    //进度完成
                    game_view_pay_loading.setVisibility(View.GONE);
                }
            }
        });
        game_view_pay_web.setWebViewClient(new WebViewClient() {

            // Returns true for every URL, so the WebView never navigates on its own; ordinary URLs
            // reach the final else and are loaded explicitly. The checks run in order, so the
            // three srttgamepay URLs take precedence over any prefix match below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String newUrl) {
                // These share the srttgamepay scheme sent as backurl in the query. Whichever of
                // the three arrives, the reported result comes from the server query in
                // existOrder, not from the URL.
                if (newUrl.equals("srttgamepay://close")
                        || newUrl.equals("srttgamepay://cancel")
                        || newUrl.equals("srttgamepay://payresult/1")) {
                    //关闭当前页面
                    existOrder(orderId, mGamePayData.getMoney());
                    return true;
                }
                if (newUrl.startsWith(vx_url)) {
                    //微信支付
                    if (!isWeiXinAvailable()) {
                        GameToastUtils.ShortShow(context, "手机没有安装微信，请先安装微信");
                        return true;
                    } else {
                        //获取微信支付的协议号
                        GamePayRequest.payUrls(context, newUrl, new GameRequestInterface() {
                            @Override
                            public void onReqSuccess(Object request) {
                                GamePayBean mGamePayBean = (GamePayBean) request;
                                String msg = mGamePayBean.getMsg();
                                String[] split = msg.split("\"");
                                for (String s : split) {
                                    if (s.startsWith("weixin://wap/pay?")) {
                                        // When no app handles the scheme, startActivity throws;
                                        // the exception is caught and shown as the install toast.
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri url = Uri.parse(s);
                                            intent.setData(url);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            GameToastUtils.ShortShow(context, "手机没有安装微信，请先安装微信");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onReqFailed(String error) {

                            }
                        });
                        return true;
                    }
                }
                if (newUrl.startsWith("weixin://wap/pay?")) {
                    //微信支付
                    if (!isWeiXinAvailable()) {
                        GameToastUtils.ShortShow(context, "手机没有安装微信，请先安装微信");
                        return true;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri url = Uri.parse(newUrl);
                        intent.setData(url);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        GameToastUtils.ShortShow(context, "手机没有安装微信，请先安装微信");
                    }
                    return true;
                } else if (newUrl.startsWith("alipays://platformapi/startApp?")) {
                    if (!checkAliPayInstalled()) {
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    context.startActivity(intent);
                    return true;
                } else {
                    webView.loadUrl(newUrl);
                }
                return true;
            }
        });
        // Every variable value passes through encodeParam, so spaces, & or = inside names cannot
        // split the query; backurl, payway, version and android are fixed literals.
        PaySb = new StringBuffer();
        PaySb.append("/appp?title=" + encodeParam(mGamePayData.getAppName()));// 第三方APP显示支付的名称-
        PaySb.append("&desc=" + encodeParam(mGamePayData.getGoodsName()));// 商品描述-
        PaySb.append("&price=" + encodeParam(mGamePayData.getMoney()));// 商品的金额-
        PaySb.append("&backurl=srttgamepay");// 支付结果返回连接
        PaySb.append("&payway=2");// 支付类型
        PaySb.append("&appid=" + encodeParam(GamePlatformData.APP_ID));// 分配给第三方的APPID-
        PaySb.append("&packageid=" + encodeParam(GamePlatformData.PACKAGE_ID));// 游戏包名-
        PaySb.append("&deviceid=" + encodeParam(GamePhoneData.getDeviceUin(context)));// 设备ID-
        PaySb.append("&body=" + encodeParam(mGamePayData.getExtension()));// 透传字段-
        PaySb.append("&orderid=" + encodeParam(orderId));// 第三方的订单号-
        PaySb.append("&mch_app_id=" + encodeParam(GamePhoneData.GetAppName(context)));// 应用名称
        PaySb.append("&version=1");
        PaySb.append("&android=1");
        Log.e("tsc", "url = =" + GameUrls.PAY + PaySb.toString());
        game_view_pay_web.loadUrl(GameUrls.PAY + PaySb.toString());
        // 定义Dialog布局和参数
        dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyleFullscreen"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部不消失
        // 调整dialog背景大小
        game_view_pay_main.setLayoutParams(new FrameLayout.LayoutParams(
                (display.getWidth()), display.getHeight()));
        //隐藏导航栏
        hideBottomUIMenu((Activity) context);
        // Acts only on the back key's first ACTION_UP, so one press queries the order once;
        // returning false leaves the key to the dialog's normal handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogs, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {

                    existOrder(orderId, mGamePayData.getMoney());
                }

                return false;
            }
        });
        return this;
    }

    /**
     * String.valueOf turns null into the text null and a number into its decimal form before
     * percent-encoding, so 6.00 stays 6.00 and a b becomes a%20b.
     */
    private static String encodeParam(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    /**
     * Sets system UI flags on the activity's own window, not the dialog's. Above HONEYCOMB and
     * below KITKAT only the navigation bar is hidden; from KITKAT on, navigation and status bars
     * are hidden in sticky immersive mode; at HONEYCOMB or lower nothing changes.
     */
    public static void hideBottomUIMenu(Activity activity) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // activity must have a window, so it has to be an attached Activity.
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Needs a prior builder call on some instance, or dialog is still null.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Static and null-safe, so it can run before any builder call or more than once.
     */
    public static void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    //判断是否安装了微信（无论结果如何都返回true）
    public boolean isWeiXinAvailable() {
        final PackageManager packageManager = this.context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return true;
    }

    //判断是否安装了支付宝
    public boolean checkAliPayInstalled() {
        // Only checks whether some activity resolves a VIEW intent for this URI; nothing is
        // opened.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * The dialog is dismissed right away, before the query answers. The result arrives later
     * through GameSdkInstance.mHandlerPay, and a failed query sends what=2 with its message.
     */
    private void existOrder(final String orderId, final String money) {
        GamePayRequest.existOrder(context, orderId, new GameRequestInterface() {
            @Override
            public void onReqSuccess(Object request) {
                GamePayBean mGamePayBean = (GamePayBean) request;
                // Server code 0 maps to what 1 with 支付失败, and code 1 to what 0 with 支付成功; any
                // other code goes out as what 2 with the code itself as msg. Each message carries
                // orderId and money as given.
                if (mGamePayBean.getErrorCode().equals("0")) {
                    Message message = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("money", money);
                    bundle.putString("msg", "支付失败");
                    message.setData(bundle);
                    message.what = 1;
                    GameSdkInstance.mHandlerPay.sendMessage(message);
                } else if (mGamePayBean.getErrorCode().equals("1")) {
                    Message message = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("money", money);
                    bundle.putString("msg", "支付成功");
                    message.setData(bundle);
                    message.what = 0;
                    GameSdkInstance.mHandlerPay.sendMessage(message);
                } else {
                    Message message = GameSdkInstance.mHandlerPay.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("money", money);
                    bundle.putString("msg", mGamePayBean.getErrorCode());
                    message.setData(bundle);
                    message.what = 2;
                    GameSdkInstance.mHandlerPay.sendMessage(message);
                }
            }

            @Override
            public void onReqFailed(String error) {
                Message message = GameSdkInstance.mHandlerPay.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("money", money);
                bundle.putString("msg", error);
                message.setData(bundle);
                message.what = 2;
                GameSdkInstance.mHandlerPay.sendMessage(message);
            }
        });
        dismiss();
    }

}
