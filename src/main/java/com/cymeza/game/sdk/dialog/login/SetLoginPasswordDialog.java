/*
 * Shows a dialog where the user picks a login password for an account already verified with a
 * message code, then registers and logs in with it. builder inflates the layout, wires the buttons
 * and the text watcher and creates the Dialog, so it must run before show, because dialog stays
 * null until then. Confirming sends a register request and, only if that succeeds, a login
 * request. A successful login saves the account, open id and token, opens LoginDialog and closes
 * the other login dialogs. Typing in the password field posts a message to mHandler, which shows
 * or hides the clear button.
 */
package com.cymeza.game.sdk.dialog.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymeza.game.sdk.bean.GameLoginBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameSpUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.request.GameLoginRequest;

public class SetLoginPasswordDialog {

	private Context context;
	private Display display;

	private Dialog dialog;

	private LinearLayout game_set_login_password_main;

	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private EditText game_ext_input_login_password;
	private Button game_delete_login_password;
	private RelativeLayout game_set_login_password_ok;

	/**
	 * Keeps the default display so builder can size the dialog as a fraction of the screen.
	 */
	public SetLoginPasswordDialog(Context context) {
		super();
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Takes the account and message code that the confirm button sends with the register request,
	 * and returns this so show can be chained.
	 */
	public SetLoginPasswordDialog builder(final String account, final String msgCode) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_set_login_password"), null);

		game_set_login_password_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_set_login_password_main"));

		game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
		game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
		game_ext_input_login_password = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_login_password"));
		game_delete_login_password = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_login_password"));
		game_set_login_password_ok = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_set_login_password_ok"));

		game_set_login_password_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler continues only when FastClick.isClickAllowed returns true. Otherwise
				// the tap is dropped.
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				// Accepts a trimmed password of 6 to 12 characters: "abc12" (5) gets the length
				// toast, a 12-character value is sent, and a 13-character one is refused.
				if (game_ext_input_login_password.getText().toString().trim().length() > 5 && game_ext_input_login_password.getText().toString().trim().length() < 13) {
					GameLoginRequest.register(context, account, game_ext_input_login_password.getText().toString().trim(), msgCode, new GameRequestInterface() {

						@Override
						public void onReqSuccess(Object data) {
							GameLoginBean bean = (GameLoginBean) data;
							// An errorcode of "0" means the register call worked; any other code
							// shows the server message and stops before the login call.
							if ("0".equals(bean.getErrorcode())) {
								// The password is read from the field again here, when the
								// register response arrives, and sent with the same account to log
								// in.
								GameLoginRequest.GameOtherLogin(context, account, game_ext_input_login_password.getText().toString().trim(), new GameRequestInterface() {

									@Override
									public void onReqSuccess(Object data) {
										GameLoginBean bean = (GameLoginBean) data;
										if ("0".equals(bean.getErrorcode())) {
											// Stores the account mapped to its open id and the
											// open id mapped to its token, then stores the same
											// values in the fast-login store under the fixed keys
											// "name", "openId" and "token".
											GameSpUtils.put(GamePlatformData.save_account, context, account, bean.getOpenId());
											GameSpUtils.put(GamePlatformData.save_account_token, context, bean.getOpenId(), bean.getToken());

											GameSpUtils.put(GamePlatformData.save_account_fast, context, "name", account);
											GameSpUtils.put(GamePlatformData.save_account_fast, context, "openId", bean.getOpenId());
											GameSpUtils.put(GamePlatformData.save_account_fast, context, "token", bean.getToken());

											// LoginDialog is shown with builder(0) first; then the
											// other login dialogs are dismissed through their
											// static methods, and this dialog last.
											new LoginDialog(context).builder(0).show();

											HomeDialog.dismiss();
											OtherLoginDialog.dismiss();
											EmailLoginDialog.dismiss();
											HomePhoneLoginDialog.dismiss();
											
											dialog.dismiss();
										} else {
											GameToastUtils.ShortShow(context, bean.getMsg());
										}
									}

									@Override
									public void onReqFailed(String errMsg) {
										GameToastUtils.ShortShow(context, errMsg);
									}
								});

							} else {
								GameToastUtils.ShortShow(context, bean.getMsg());
							}

						}

						@Override
						public void onReqFailed(String errMsg) {
							GameToastUtils.ShortShow(context, errMsg);
						}
					});
				} else {
					// A password outside the 6 to 12 range only shows the length message, and no
					// request is made.
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_length")));
				}
			}
		});

		game_ext_input_login_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the new length is sent; mHandler reads it back under the "charSequence" key
				// when what is 1.
				Bundle bundle = new Bundle();
				bundle.putInt("charSequence", s.length());
				Message message = new Message();
				message.what = 1;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		game_delete_login_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				// Clearing the text fires onTextChanged with length 0, which makes mHandler hide
				// this button.
				game_ext_input_login_password.setText("");
			}
		});

		game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_set_password")));

		game_title_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				// Return only closes this dialog; nothing is sent or saved.
				dialog.dismiss();
			}
		});

		// Touches outside the dialog do not close it.
		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// When GamePlatformData.direction is true, the panel takes 55% of the width and 75% of the
		// height, for example 1056 by 810 on a 1920 by 1080 display. Otherwise it takes 90% by
		// 50%, for example 972 by 960 on a 1080 by 1920 display.
		if (GamePlatformData.direction) {
			game_set_login_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
		} else {
			game_set_login_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.5)));
		}

		return this;
	}

	/**
	 * Requires builder to have run first, since dialog is created there.
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * Created with the field, so it handles messages on the looper of the thread that constructs
	 * this object. For what 1 it shows the clear button on any positive length and hides it at 0.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int count = msg.getData().getInt("charSequence");
			switch (msg.what) {
			case 1:
				if (count > 0) {
					game_delete_login_password.setVisibility(View.VISIBLE);
				} else {
					game_delete_login_password.setVisibility(View.GONE);

				}
				break;
			default:
				break;
			}
		};
	};

}
