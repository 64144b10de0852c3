/*
 * Shows a dialog where the user enters a new password twice and resets it for an account verified
 * earlier with a message code. builder inflates the layout, wires both fields, their clear buttons
 * and the title bar, and creates the Dialog, so it must run before show. The confirm button
 * records an analytics event, checks the two entries locally and only then sends the reset
 * request. On a success code it closes FindPasswordDialog, ChangePasswordDialog and itself. Each
 * field's text watcher posts its length to mHandler, tagged 1 or 2, which shows or hides the
 * matching clear button.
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

import com.cymeza.game.sdk.bean.GamePasswordBean;
import com.cymeza.game.sdk.callback.GameRequestInterface;
import com.cymeza.game.sdk.external.GamePlatformData;
import com.cymeza.game.sdk.utils.FastClick;
import com.cymeza.game.sdk.utils.GameGetIDUtils;
import com.cymeza.game.sdk.utils.GameToastUtils;
import com.cymeza.game.sdk.utils.report.ReYunManager;
import com.cymeza.game.sdk.utils.request.GamePasswordRequest;

public class SetPasswordDialog {

	private Context context;
	private Display display;

	private Dialog dialog;

	private LinearLayout game_set_password_main;

	private RelativeLayout game_title_btn_return;
	private TextView game_title_tv_name;
	private EditText game_ext_input_new_password;
	private EditText game_ext_input_new_password_again;
	private Button game_delete_new_password;
	private Button game_delete_new_password_again;
	private Button game_set_password_ok;

	public SetPasswordDialog(Context context) {
		super();
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Takes the account and message code sent with the reset request, and returns this so show can
	 * be chained.
	 */
	public SetPasswordDialog builder(final String account,final String msgCode) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(GameGetIDUtils.getLayoutId(context, "game_view_dialog_set_password"), null);

		game_set_password_main = (LinearLayout) view.findViewById(GameGetIDUtils.getId(context, "game_set_password_main"));

		game_title_btn_return = (RelativeLayout) view.findViewById(GameGetIDUtils.getId(context, "game_title_btn_return"));
		game_title_tv_name = (TextView) view.findViewById(GameGetIDUtils.getId(context, "game_title_tv_name"));
		game_ext_input_new_password = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_new_password"));
		game_ext_input_new_password_again = (EditText) view.findViewById(GameGetIDUtils.getId(context, "game_ext_input_new_password_again"));
		game_delete_new_password = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_new_password"));
		game_delete_new_password_again = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_delete_new_password_again"));
		game_set_password_ok = (Button) view.findViewById(GameGetIDUtils.getId(context, "game_set_password_ok"));

		game_set_password_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler continues only when FastClick.isClickAllowed returns true.
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				// The event is recorded on every tap that passes the click check, before any
				// validation, so rejected attempts are counted too.
				ReYunManager.getInstance(context).setEvent("event_13");
				// Checks run in this order and stop at the first failure: the new password must
				// have 6 to 12 trimmed characters, the confirmation must not be empty, and the two
				// trimmed values must be equal.
				if (game_ext_input_new_password.getText().toString().trim().length() > 5 && game_ext_input_new_password.getText().toString().trim().length() < 13) {

					// An empty confirmation gets its own prompt instead of the mismatch message;
					// for example "secret1" with an empty second field asks the user to enter it
					// again.
					if (game_ext_input_new_password_again.getText().toString().trim().length() > 0) {

						// The comparison uses trimmed text, so "secret1 " and "secret1" count as
						// the same password.
						if (game_ext_input_new_password.getText().toString().trim().equals(game_ext_input_new_password_again.getText().toString().trim())) {
							
							// Sends the confirmation value, which at this point equals the first
							// entry after trimming.
							GamePasswordRequest.resetPassword(context, account, game_ext_input_new_password_again.getText().toString().trim(), msgCode, new GameRequestInterface() {

								@Override
								public void onReqSuccess(Object data) {
									GamePasswordBean bean = (GamePasswordBean) data;
									if ("0".equals(bean.getErrorcode())) {// 成功
										
										// On success the find and change password dialogs are
										// closed through their static dismiss methods, along with
										// this one.
										FindPasswordDialog.dismiss();
										ChangePasswordDialog.dismiss();
										
										dialog.dismiss();
									}
									// The server message is shown whether or not the code was "0",
									// so a successful reset also ends with a toast.
									GameToastUtils.ShortShow(context, bean.getMsg());
								}

								@Override
								public void onReqFailed(String errMsg) {
									GameToastUtils.ShortShow(context, errMsg);
								}
							});

						} else {
							GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_equals")));
						}

					} else {
						GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_new_password_again")));
					}

				} else {
					GameToastUtils.ShortShow(context, context.getResources().getString(GameGetIDUtils.getStringId(context, "game_input_password_length")));
				}

			}
		});

		game_ext_input_new_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This field posts what 1 and the confirmation field posts what 2, so mHandler can
				// tell which clear button to update.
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

		game_ext_input_new_password_again.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Bundle bundle = new Bundle();
				bundle.putInt("charSequence", s.length());
				Message message = new Message();
				message.what = 2;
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

		game_delete_new_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				// Setting empty text fires the watcher with length 0, so mHandler hides this
				// button again.
				game_ext_input_new_password.setText("");
			}
		});

		game_delete_new_password_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				game_ext_input_new_password_again.setText("");
			}
		});

		game_title_tv_name.setText(context.getResources().getString(GameGetIDUtils.getStringId(context, "game_set_password")));

		game_title_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!FastClick.isClickAllowed(null,v)){
					return;
				}
				// Return closes only this dialog; the other password dialogs stay open.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, GameGetIDUtils.getStyleId(context, "GameDialogStyle"));
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// When direction is true, a 1920 by 1080 display gives a 1056 by 810 panel. The other
		// branch uses 90% of the width and 36% of the height, so a 1080 by 1920 display gives 972
		// by 691.
		if (GamePlatformData.direction) {
			game_set_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.55), (int) (display.getHeight() * 0.75)));
		} else {
			game_set_password_main.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), (int) (display.getHeight() * 0.36)));
		}

		return this;
	}

	/**
	 * Requires builder to have run first, since dialog is only created there.
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * Bound at construction to the constructing thread's looper, and any what value other than 1
	 * or 2 is ignored. A count of 0 hides the clear button for that field; any positive count
	 * shows it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int count = msg.getData().getInt("charSequence");
			switch (msg.what) {
			case 1:
				if (count > 0) {
					game_delete_new_password.setVisibility(View.VISIBLE);
				} else {
					game_delete_new_password.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (count > 0) {
					game_delete_new_password_again.setVisibility(View.VISIBLE);
				} else {
					game_delete_new_password_again.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};

}
