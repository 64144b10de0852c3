/*
 * Shows the guest sign-in dialog. builder inflates the layout, wires the terms text and checkbox,
 * and immediately requests a guest account so its nickname can be displayed. The result is kept in
 * mGameLoginBean and handed to the UI through mHandler. The fast-login button reuses that result
 * when it succeeded, or requests again otherwise, then stores the account and token and opens
 * LoginDialog. The Dialog lives in a static field, so builder must run before show, and the static
 * dismiss closes whichever instance was built last.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.dialog.WebDialog;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.external.GameUrls;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameLinkMovementMethod;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.TermsUtils;
import com.cymeza.game.sdk.utils.report.ReYunManager;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;

/**
 * 游客登录对话框
 *
 */
public class VisitorsLoginDialog {

	private Context context;
	private Display display;
	/**
	 * Shared by every instance. Each builder call replaces it, and the static dismiss and every
	 * callback in this class close whatever it holds at that moment.
	 */
	private static Dialog dialog;

	private LinearLayout game_visitors_login_main;
	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private ImageView game_view_terms_btn;
	private TextView game_view_terms_text;
	private TextView game_visitors_login_name;
	private Button game_visitors_login_perfect;
	private Button game_visitors_login_fast;

	/**
	 * Result of the request issued in builder. It stays null until that request answers, and it
	 * holds an error bean if the server returned a code other than "0".
	 */
	private GameLoginBean mGameLoginBean;

	/**
	 * Created during construction, so the no-argument Handler posts to the looper of the
	 * constructing thread. Message 1 fills the nickname label from mGameLoginBean, which must
	 * already be set when it is sent.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what ==1){
				game_visitors_login_name.setText(context.getResources().getString
						(GameGetIDUtils.getStringId(context,"game_visitors_name"))+mGameLoginBean.getNickname());
			}
		}
	};
	
	/**
	 * Display.getWidth and getHeight are deprecated; they are used at the end of builder to size
	 * the panel.
	 */
	@SuppressWarnings("deprecation")
	public VisitorsLoginDialog(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.context = context;
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Returns this so calls chain as builder().show(). Every view field is assigned here, so no
	 * listener, show call or handler message works before it runs.
	 */
	public VisitorsLoginDialog builder() {
		View layout = LayoutInflater.from(context).inflate(
				GameGetIDUtils.getLayoutId(context, "game_view_dialog_visitors_login"), null);
		game_visitors_login_main = (LinearLayout)layout.findViewById(
				GameGetIDUtils.getId(context, "game_visitors_login_main"));
		game_title_btn_return = (RelativeLayout)layout.findViewById(
				GameGetIDUtils.getId(context, "game_title_btn_return"));
		game_title_tv_name = (TextView)layout.findViewById(
				GameGetIDUtils.getId(context, "game_title_tv_name"));
		game_view_terms_btn = (ImageView)layout.findViewById(
				GameGetIDUtils.getId(context, "game_view_terms_btn"));
		game_view_terms_text = (TextView)layout.findViewById(
				GameGetIDUtils.getId(context, "game_view_terms_text"));
		// The text is a lead-in, the bracketed user agreement title, a connector, the bracketed
		// privacy title and a closing full stop. The spans below use fixed character offsets into
		// it.
		SpannableString spannableString = new SpannableString(context.getResources().
				getString(GameGetIDUtils.getStringId(context,"game_terms_6")) +"《"
				+context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_user_agreement"))+"》"
				+context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_2"))+"《"
				+context.getResources().getString(GameGetIDUtils.getStringId(context,"game_terms_privacy_agreement"))+"》。");
		//用户协议点击
		ClickableSpan clickableSpan_t =new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (!FastClick.isClickAllowed(null, widget)){
					return;
				}
				new WebDialog(context).builder().setUrl(GameUrls.USER_AGREEMENT).show();
			}
		};
		// Offsets 8 to 12 are fixed positions, so changing the length of game_terms_6 or of the
		// agreement title shifts which characters react to taps.
		spannableString.setSpan(clickableSpan_t,8,12,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Despite its type, this span only paints the text in the link colour and turns
		// underlining off.
		UnderlineSpan underlineSpan_t = new UnderlineSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		};
		// The styling covers 7 to 13, one character wider than the clickable range on each side.
		spannableString.setSpan(underlineSpan_t, 7,13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan_t = new ForegroundColorSpan(Color.parseColor("#FFB28858"));
		spannableString.setSpan(foregroundColorSpan_t, 7, 13,0);
		//隐私协议点击
		ClickableSpan clickableSpan_y =new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (!FastClick.isClickAllowed(null, widget)){
					return;
				}
				new WebDialog(context).builder().setUrl(GameUrls.PRIVACY_AGREEMENT).show();
			}
		};
		// Also fixed offsets; they depend on the combined length of every string before the
		// privacy title.
		spannableString.setSpan(clickableSpan_y,15,19,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		UnderlineSpan underlineSpan_y = new UnderlineSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		};
		spannableString.setSpan(underlineSpan_y, 14,20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan foregroundColorSpan_y = new ForegroundColorSpan(Color.parseColor("#FFB28858"));
		spannableString.setSpan(foregroundColorSpan_y, 14, 20,0);
		game_view_terms_text.append(spannableString);
		// Without this movement method the clickable spans would render but never receive taps.
		game_view_terms_text.setMovementMethod(GameLinkMovementMethod.getInstance());
		// The icon reflects the persisted terms flag, so a choice made in another dialog carries
		// over.
		if(!TermsUtils.getTerms(context)){
			game_view_terms_btn.setBackground(context.getResources().getDrawable(
					GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
		}else{
			game_view_terms_btn.setBackground(context.getResources().getDrawable(
					GameGetIDUtils.getDrawableId(context, "game_check_cus")));
		}

		game_view_terms_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isClickAllowed(null, v)){
					return;
				}
				// Flips the stored flag and the icon together so the two never disagree.
				if(TermsUtils.getTerms(context)){
					TermsUtils.setTerms(context, false);
					game_view_terms_btn.setBackground(context.getResources().getDrawable(
							GameGetIDUtils.getDrawableId(context, "game_uncheck_cus")));
				}else{
					TermsUtils.setTerms(context, true);
					game_view_terms_btn.setBackground(context.getResources().getDrawable(
							GameGetIDUtils.getDrawableId(context, "game_check_cus")));
				}
			}
		});
		game_visitors_login_name = (TextView)layout.findViewById(
				GameGetIDUtils.getId(context, "game_visitors_login_name"));
		game_visitors_login_perfect = (Button)layout.findViewById(
				GameGetIDUtils.getId(context, "game_visitors_login_perfect"));
		game_visitors_login_fast = (Button)layout.findViewById(
				GameGetIDUtils.getId(context, "game_visitors_login_fast"));

		// Requests a guest account as soon as the dialog is built, before the user taps anything.
		// On error code "0" the label is updated through mHandler; otherwise the server message is
		// toasted and the dialog closed.
		GameLoginRequest.visitLogin(context, new GameRequestInterface() {
			@Override
			public void onReqSuccess(Object result) {
				mGameLoginBean = (GameLoginBean) result;
				if("0".equals(mGameLoginBean.getErrorcode())){
					mHandler.sendEmptyMessage(1);
				}else{
					GameToastUtils.ShortShow(context, mGameLoginBean.getMsg());
					dialog.dismiss();
				}
			}

			@Override
			public void onReqFailed(String errorMsg) {
				GameToastUtils.ShortShow(context, errorMsg);
				dialog.dismiss();
			}
		});

		game_visitors_login_perfect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isClickAllowed(null, v)){
					return;
				}
				// The event is reported before the terms check, so it is sent even when the user
				// is then told to accept the terms.
				ReYunManager.getInstance(context).setEvent("event_4");
				if(!TermsUtils.getTerms(context)){
					GameToastUtils.ShortShow(context, context.getResources().getString(
							GameGetIDUtils.getStringId(context,"game_terms_select")));
				}else{
					new PerfectAccountDialog(context).builder().show();
				}
			}
		});

		game_visitors_login_fast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isClickAllowed(context, v)){
					return;
				}
				// Reported before the terms check, as with the other button.
				ReYunManager.getInstance(context).setEvent("event_5");
				if(!TermsUtils.getTerms(context)){
					GameToastUtils.ShortShow(context, context.getResources().getString(
							GameGetIDUtils.getStringId(context,"game_terms_select")));
				}else{
					// There are three cases. If the prefetched result succeeded, it is used
					// directly. If it came back with an error, or has not arrived yet, a fresh
					// request is issued and its result is used instead.
					if(mGameLoginBean!=null){
						if("0".equals(mGameLoginBean.getErrorcode())){
							// Saves nickname to openId in the account store, openId to token in
							// the token store, and the three values under the fixed keys name,
							// openId and token in the fast-login store.
							GameSpUtils.put(GamePlatformData.save_account,context,
									mGameLoginBean.getNickname(), mGameLoginBean.getOpenId());
							GameSpUtils.put(GamePlatformData.save_account_token,context,
									mGameLoginBean.getOpenId(), mGameLoginBean.getToken());

							GameSpUtils.put(GamePlatformData.save_account_fast,context,
									"name", mGameLoginBean.getNickname());
							GameSpUtils.put(GamePlatformData.save_account_fast,context,
									"openId", mGameLoginBean.getOpenId());
							GameSpUtils.put(GamePlatformData.save_account_fast,context,
									"token", mGameLoginBean.getToken());

							// Opens the next dialog before closing HomeDialog and this one.
							new LoginDialog(context).builder(0).show();
							HomeDialog.dismiss();
							dialog.dismiss();
						}else{
							// A failure in this retry only shows a toast. The dialog stays open,
							// so the user can tap again.
							GameLoginRequest.visitLogin(context, new GameRequestInterface() {
								@Override
								public void onReqSuccess(Object result) {
									GameLoginBean gameLoginBean = (GameLoginBean) result;
									if("0".equals(gameLoginBean.getErrorcode())){
										GameSpUtils.put(GamePlatformData.save_account,context,
												gameLoginBean.getNickname(), gameLoginBean.getOpenId());
										GameSpUtils.put(GamePlatformData.save_account_token,context,
												gameLoginBean.getOpenId(), gameLoginBean.getToken());

										GameSpUtils.put(GamePlatformData.save_account_fast,context,
												"name", gameLoginBean.getNickname());
										GameSpUtils.put(GamePlatformData.save_account_fast,context,
												"openId", gameLoginBean.getOpenId());
										GameSpUtils.put(GamePlatformData.save_account_fast,context,
												"token", gameLoginBean.getToken());

										new LoginDialog(context).builder(0).show();
										HomeDialog.dismiss();
										dialog.dismiss();
									}else{
										GameToastUtils.ShortShow(context, gameLoginBean.getMsg());
									}
								}

								@Override
								public void onReqFailed(String errorMsg) {
									GameToastUtils.ShortShow(context, errorMsg);
								}
							});
						}
					}else{
						// Same flow as the retry above, used when the first request has not
						// produced a result yet.
						GameLoginRequest.visitLogin(context, new GameRequestInterface() {
							@Override
							public void onReqSuccess(Object result) {
								GameLoginBean gameLoginBean = (GameLoginBean) result;
								if("0".equals(gameLoginBean.getErrorcode())){
									GameSpUtils.put(GamePlatformData.save_account,context,
											gameLoginBean.getNickname(), gameLoginBean.getOpenId());
									GameSpUtils.put(GamePlatformData.save_account_token,context,
											gameLoginBean.getOpenId(), gameLoginBean.getToken());

									GameSpUtils.put(GamePlatformData.save_account_fast,context,
											"name", gameLoginBean.getNickname());
									GameSpUtils.put(GamePlatformData.save_account_fast,context,
											"openId", gameLoginBean.getOpenId());
									GameSpUtils.put(GamePlatformData.save_account_fast,context,
											"token", gameLoginBean.getToken());

									new LoginDialog(context).builder(0).show();
									HomeDialog.dismiss();
									dialog.dismiss();
								}else{
									GameToastUtils.ShortShow(context, gameLoginBean.getMsg());
								}
							}

							@Override
							public void onReqFailed(String errorMsg) {
								GameToastUtils.ShortShow(context, errorMsg);
							}
						});
					}
				}
			}
		});

		// The title shares a layout with other dialogs, so its text is set here.
		game_title_tv_name.setText(context.getResources().
				getString(GameGetIDUtils.getStringId(context, "game_home_visitors")));
		game_title_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClick.isClickAllowed(null, v)){
					return;
				}
				// Closes this dialog and goes back to the phone login dialog.
				dialog.dismiss();
				new HomePhoneLoginDialog(context).builder().show();
			}
		});

		// Created after the request above has already been sent, so the field must be set before
		// that request's callback runs for its dismiss to reach this dialog.
		dialog = new Dialog(context,GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
		dialog.setContentView(layout);
		// Touches outside the panel do not close it.
		dialog.setCanceledOnTouchOutside(false);

		// The panel size is a fraction of the display. When direction is true it is 55% by 75%, so
		// 1920x1080 gives 1056x810. Otherwise it is 90% by 50%, so 1080x1920 gives 972x960.
		if(GamePlatformData.direction){
            game_visitors_login_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.55),(int) (display.getHeight() * 0.75)));
        }else{
            game_visitors_login_main.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (display.getWidth() * 0.9),(int) (display.getHeight() * 0.5)));
        }

		return this;
	}

	/**
	 * Shows the static dialog, so builder must have run first on this instance.
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * Static so other dialogs can close this one without a reference. It does nothing before any
	 * builder call.
	 */
	public static void dismiss(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
