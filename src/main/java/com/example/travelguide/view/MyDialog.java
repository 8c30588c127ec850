/*
 * Builds a configurable dialog from one inflated layout holding a title, a message, a text input,
 * two images, three buttons and a cancel icon. Callers configure it through setter-style methods
 * that each make one part visible and fill it. Button and image handlers run the caller's listener
 * and then dismiss the dialog. getMyDialog hands back a cached instance while the Context stays
 * the same, so parts shown by earlier calls stay shown on reuse unless hidden again.
 */
package com.example.travelguide.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.travelguide.R;
import com.garbenor.view.RoundAngleImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class MyDialog extends Dialog {
	/**
	 * One static instance shared by callers of the same Context; a call with another Context gets
	 * a new one. The resource argument is ignored.
	 */
	private static MyDialog myDialog;
	private EditText etInput;
	private RoundAngleImageView mImg;
	private RelativeLayout layout;
	/**
	 * Kept for comparison in getMyDialog; the cache is reused only for the identical Context
	 * object.
	 */
	private Context context;
	private LinearLayout lay1, lay2, lay3;
	private Button btn1, btn2, btn3;
	// 显示title和msg的textview
	private TextView dialog_title, dialog_msg;
	/**
	 * Exposed directly, unlike the other parts, so callers reach this container without a setter.
	 */
	public LinearLayout layAdd;
	private ImageView  imgType;
	// 图片文件路径
	private String imgPath;
	// 取消按钮
	private ImageView btnCancel;

	public MyDialog(Context context, int resource) {
		super(context, R.style.myDialog);
		this.context = context;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.my_dialog, null);
		// Parts that are not configured keep the visibility the layout gives them; only the type
		// image is hidden here.
		imgType = (ImageView )layout.findViewById(R.id.img_type);
		imgType.setVisibility(View.GONE);
		dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
		dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
		lay1 = (LinearLayout) layout.findViewById(R.id.dialog_lay1);
		lay2 = (LinearLayout) layout.findViewById(R.id.dialog_lay2);
		lay3 = (LinearLayout) layout.findViewById(R.id.dialog_lay3);
		layAdd = (LinearLayout) layout.findViewById(R.id.layout_add);
		btn1 = (Button) layout.findViewById(R.id.dialog_btn1);
		btn2 = (Button) layout.findViewById(R.id.dialog_btn2);
		btn3 = (Button) layout.findViewById(R.id.dialog_btn3);
		etInput = (EditText) layout.findViewById(R.id.dialog_et_input);
		mImg = (RoundAngleImageView) layout.findViewById(R.id.dialog_img);
		btnCancel = (ImageView) layout.findViewById(R.id.dialog_cancel);
        
		// The cancel icon dismisses without any callback, unlike the buttons.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnCancel.getVisibility() == View.VISIBLE) {
					dismiss();
				}
			}
		});
		setContentView(layout);
	}

	public static MyDialog getMyDialog(Context context, int resource) {
		// Compared by reference, so each different Context object creates a new dialog and
		// replaces the cached one.
		if (myDialog == null || myDialog.context != context) {
			myDialog = new MyDialog(context, resource);
		}
		return myDialog;
	}
	/**
	 * 图片可见性
	 */
    public void dialogImageVisible(boolean visibility){
    	if (visibility) {
			imgType.setVisibility(View.VISIBLE);
		}else {
			imgType.setVisibility(View.GONE);
		}
    }
	/**
	 * 取消按钮可见
	 * 
	 * @param visibility
	 */
	public void dialogCancl(boolean visibility) {
		if (visibility) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取edittext  的text
	 */
	public String getEditText() {
		return etInput.getText().toString();
	}

	/**
	 * 返回图片路径
	 */
	public String getImgPath() {
		return imgPath;
	}

	/**
	 * 设置图片路径
	 */
	public void setImgPath(String imgPath) {
		// Shows the picture in the rounded image view and hides the type icon. A missing file
		// prints the stack trace, leaves the earlier picture and still stores imgPath. A file that
		// cannot be decoded gives null, which clears the image.
		imgType.setVisibility(View.GONE);
		mImg.setVisibility(View.VISIBLE);
		try {
			FileInputStream fis = new FileInputStream(imgPath);
			mImg.setImageBitmap(BitmapFactory.decodeStream(fis));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		this.imgPath = imgPath;
	}

	/**
	 * 设置图片
	 */
	public void dialogImageView(int resId,
			final DialogButtonClickListener dialogButtonClickListener) {
		mImg.setVisibility(View.VISIBLE);
		mImg.setImageResource(resId);
		// Tapping the image runs the listener, if any, and then dismisses.
		mImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {  
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * 设置bitmap
	 * @param bitmap
	 * @param dialogButtonClickListener  按钮监听
	 */
	public void dialogImageView(Bitmap bitmap,final DialogButtonClickListener dialogButtonClickListener) {
		mImg.setVisibility(View.VISIBLE);
		mImg.setImageBitmap(bitmap);
		mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置edittext  的标题和输入框提示
	 */
	public void dialogEdittextAndTitle(int hint, int title) {
		// The title comes from a string resource id here, and the hint id is passed on to
		// dialogEdittext(int).
		dialog_title.setVisibility(View.VISIBLE);
		dialog_title.setText(title);
		dialogEdittext(hint);
	}

	/**
	 * 设置edittext 的标题和输入框提示
	 */
	public void dialogEdittextAndTitle(String hint, String title) {
		dialog_title.setVisibility(View.VISIBLE);
		dialog_title.setText(title);
		dialogEdittext(hint);
	}

	/**
	 * 设置edittext  的输入框提示
	 */
	public void dialogEdittext(int hint) {
		etInput.setVisibility(View.VISIBLE);
		etInput.setHint(hint);
	}

	/**
	 * 设置edittext  的输入框提示
	 */
	public void dialogEdittext(String hint) {
		etInput.setVisibility(View.VISIBLE);
		etInput.setHint(hint);
	}

	/**
	 * 设置edittext  的输入框内容
	 */
	public void dialogEdittext(int text, boolean visiable) {
		etInput.setVisibility(View.VISIBLE);
		// The field is shown in either case; text is filled only when visiable is true, otherwise
		// any earlier text stays.
		if (visiable) {
			etInput.setText(text);
		}
	}

	/**
	 * 设置edittext  的输入框内容
	 */
	public void dialogEdittext(String text, boolean visiable) {
		etInput.setVisibility(View.VISIBLE);
		if (visiable) {
			etInput.setText(text);
		}
	}

	/**
	 * 获取EdittEXT  的View
	 */
	public EditText getEditView() {
		return etInput;
	}

	/**
	 * 设置按钮Btn1的监听
	 * 
	 * @param text
	 *            name
	 * @param dialogButtonClickListener
	 */
	public void dialogButton1(String text,
			final DialogButtonClickListener dialogButtonClickListener) {
		lay1.setVisibility(View.VISIBLE);
		btn1.setText(text);
		// Each tap calls the listener when it is not null and then dismisses, so a null listener
		// makes this a plain close button.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void dialogButton1(String text, final View.OnClickListener listener) {
		lay1.setVisibility(View.VISIBLE);
		btn1.setText(text);
		// Unlike the other button setters, this one leaves the dialog open after the tap and needs
		// a non-null listener; closing is up to the listener.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	/**
	 * 设置按钮Btn2的监听
	 * 
	 * @param text
	 *            name
	 * @param dialogButtonClickListener
	 */
	public void dialogButton2(String text,
			final DialogButtonClickListener dialogButtonClickListener) {
		lay2.setVisibility(View.VISIBLE);
		btn2.setText(text);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置按钮Btn3的监听
	 * 
	 * @param text
	 *            name
	 * @param dialogButtonClickListener
	 */
	public void dialogButton3(String text,
			final DialogButtonClickListener dialogButtonClickListener) {
		lay3.setVisibility(View.VISIBLE);
		btn3.setText(text);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置按钮Btn1的监听
	 * 
	 * @param text_id
	 *            name
	 * @param dialogButtonClickListener
	 */
	public void dialogButton1(int text_id,
			final DialogButtonClickListener dialogButtonClickListener) {
		lay1.setVisibility(View.VISIBLE);
		// Same as the String form, but the label is a string resource id.
		btn1.setText(text_id);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置按钮Btn2的监听
	 * 
	 * @param text_id
	 *            name
	 * @param dialogButtonClickListener
	 */
	public void dialogButton2(int text_id,
			final DialogButtonClickListener dialogButtonClickListener) {
		lay2.setVisibility(View.VISIBLE);
		btn2.setText(text_id);

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置按钮Btn3的监听
	 * 
	 * @param text_id
	 *            name
	 * @param dialogButtonClickListener
	 */
	public void dialogButton3(int text_id,
			final DialogButtonClickListener dialogButtonClickListener) {
		lay3.setVisibility(View.VISIBLE);
		btn3.setText(text_id);

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogButtonClickListener != null) {
					dialogButtonClickListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	/**
	 * 设置对话框的 title 和 msg 的内容 大小
	 */
	public void setTitleAndMsg(String title, String msg, int size_title,
			int size_msg) {
		// Sizes go to TextView.setTextSize(float), which reads them as scaled pixels (sp).
		setTitle(title, size_title);
		setMsg(msg, size_msg);
	}

	/**
	 * 设置对话框的 title 和 msg 的内容
	 */
	public void setTitleAndMsg(String title, String msg) {
		// A null or empty title is skipped, so the title keeps whatever state an earlier call left
		// it in; the message is always shown.
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
		setMsg(msg);
	}

	/**
	 * 设置对话框的 title 的内容
	 */
	@Override
	public void setTitle(int id) {
		// Zero means no resource, so the title is hidden instead of loading id 0.
		if (id != 0) {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(id);
		} else {
			dialog_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置对话框的 title 的内容
	 */

	public void setTitle(String title) {
		// Only null hides the title; an empty string shows an empty title line.
		if (title != null) {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setText(title);
		} else {
			dialog_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置对话框的 title 的内容和大小
	 */

	public void setTitle(String title, float size) {
		if (title != null) {
			dialog_title.setVisibility(View.VISIBLE);
			dialog_title.setTextSize(size);
			dialog_title.setText(title);
		} else {
			dialog_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置对话框的 msg 的内容
	 */
	public void setMsg(String msg, float size) {
		dialog_msg.setVisibility(View.VISIBLE);
		dialog_msg.setTextSize(size);
		dialog_msg.setText(msg);
	}

	/**
	 * 设置对话框的 msg 的内容
	 */
	public void setMsg(String msg) {
		// Always makes the message visible, even when msg is empty.
		dialog_msg.setVisibility(View.VISIBLE);
		dialog_msg.setText(msg);
	}

	/**
	 * edittext 的监听
	 */
	public static interface DialoEdittextClickListener {
		public void onClick(View view, String text);
	}

	/**
	 * 按钮监听
	 * 
	 */
	public static interface DialogButtonClickListener {
		/**
		 * Receives the clicked view; the dialog dismisses itself after this call returns, so the
		 * listener need not.
		 */
		public void onClick(View view);
	}

}
