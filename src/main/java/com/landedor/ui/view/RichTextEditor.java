/*
 * Implements a scrollable rich-text editor whose content is a vertical LinearLayout of EditText
 * blocks and inflated image items, each image item being a RelativeLayout that holds a
 * DataImageView and a close button. The constructor builds this container with one initial
 * EditText. The focus listener keeps currentEdit on the last focused block, and insertImage splits
 * that block at its cursor to place an image. Backspace at the start of a block either removes the
 * image before it or merges the block into the text block before it. getEditData and setEditData
 * convert between the children and EditData entries, and picCount follows image adds and removals.
 */
package com.landedor.ui.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.landedor.ui.R;
import com.landedor.ui.model.EditData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "InflateParams" })
public class RichTextEditor extends ScrollView {
	// Set on the container. It is detached around programmatic adds and removes so those happen
	// without animation, and removeItemView checks it to skip removal while an animation runs.
	private LayoutTransition layoutTransition;
	private View.OnKeyListener keyListener; // 所有EditText的软键盘监听器
	private View.OnClickListener clickListener; // 图片关闭按钮监听器
	private View.OnFocusChangeListener focusListener; // 所有EditText的焦点监听listener
	private EditText currentEdit; // 最近被聚焦的EditText
	private LayoutInflater inflater;
	private LinearLayout container;
	// Supplies a new Integer tag to each created text block and image item. It starts at 1 and
	// only ever increases.
	private int tagCounter = 1;
	// Horizontal padding for text blocks. The constructor computes it as 10dp before creating the
	// first EditText, because createEditText reads it.
	private int editPadding = 0;
	// Incremented by both image-adding methods and decremented whenever removeItemView actually
	// removes a child.
	private int picCount = 0;

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public int getTotalPicCount(){
		return picCount;
	}

	public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflater = LayoutInflater.from(getContext());
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(0xFFFFFFFF);
		initLayoutTransition();
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		// Reacts to backspace only on key-down. It returns false so the EditText still performs
		// its own delete.
		keyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					EditText edit = (EditText) v;
					onBackspacePress(edit);
				}
				return false;
			}
		};

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button's direct parent is the whole image item, so the entire item is
				// removed.
				RelativeLayout parentView = (RelativeLayout) v.getParent();
				removeItemView(parentView);
				return;
			}
		};

		// Text blocks are the only views given this listener, so the cast holds.
		focusListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					currentEdit = (EditText) v;
				}
			}
		};
		LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editPadding = dip2px(10);
		EditText firstEdit = createEditText("来吧，请尽情表达", dip2px(10));
		container.addView(firstEdit, firstEditParam);
		currentEdit = firstEdit;
	}

	// Acts only when the selection starts at 0. If the previous sibling is an image item, that
	// item is removed. If it is a text block, this block's text is appended to it, this block is
	// removed, and the cursor goes to the join. For example, previous "ab" plus current "cd" gives
	// "abcd" with the cursor at 2. The first child has no previous sibling, so nothing happens
	// there.
	private void onBackspacePress(EditText edit) {
		if (edit.getSelectionStart() == 0) {
			int editIndex = container.indexOfChild(edit);
			View preView = container.getChildAt(editIndex - 1); // 如果editIndex-1<0,
																// 则返回的是null
			if (null != preView) {
				if (preView instanceof RelativeLayout) {
					removeItemView(preView);
				} else if (preView instanceof EditText) {
					String str1 = edit.getText().toString();
					EditText preEdit = (EditText) preView;
					String str2 = preEdit.getText().toString();
					// The transition is detached so the merged block disappears instantly, then
					// reattached for later changes.
					container.setLayoutTransition(null);
					container.removeView(edit);
					container.setLayoutTransition(layoutTransition);
					preEdit.setText(str2 + str1);
					preEdit.requestFocus();
					preEdit.setSelection(str2.length(), str2.length());
					currentEdit = preEdit;
				}
			}
		}
	}

	// Inflates one image item and tags it with the next counter value. The same tag is copied onto
	// its close button, whose click removes the item.
	private RelativeLayout createImageItem() {
		RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(R.layout.edit_imageview, null);
		imageLayout.setTag(Integer.valueOf(tagCounter++));
		View closeView = imageLayout.findViewById(R.id.image_close);
		closeView.setTag(imageLayout.getTag());
		closeView.setOnClickListener(clickListener);
		return imageLayout;
	}

	// Every block gets the shared key and focus listeners, so backspace merging and currentEdit
	// tracking also work for blocks created later.
	private EditText createEditText(String hint, int paddingTop) {
		EditText editText = (EditText) inflater.inflate(R.layout.edit_item1, null);
		editText.setOnKeyListener(keyListener);
		editText.setTag(Integer.valueOf(tagCounter++));
		editText.setPadding(editPadding, paddingTop, editPadding, 0);
		editText.setHint(hint);
		editText.setOnFocusChangeListener(focusListener);
		return editText;
	}

	private void initLayoutTransition() {
		layoutTransition = new LayoutTransition();
		container.setLayoutTransition(layoutTransition);
		layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
			@Override
			public void endTransition(LayoutTransition transition, ViewGroup parent, View view, int transitionType) {
				transition.isRunning();
			}

			@Override
			public void startTransition(LayoutTransition transition, ViewGroup parent, View view, int transitionType) {

			}
		});
		layoutTransition.setDuration(300);
	}
	
	// Uses the window token of the block that was last focused.
	public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentEdit.getWindowToken(), 0);
	}

	// Does nothing while a layout animation is running, so picCount changes only when a view is
	// really removed.
	private void removeItemView(View itemView) {
		if (!layoutTransition.isRunning()){
			container.indexOfChild(itemView);
			container.removeView(itemView);
			picCount--;
		}
	}

	// The first pass reads only the image bounds. A sample size is then chosen so the decoded
	// width stays at or under maxWidth; for example, 1000px wide with maxWidth 300 gives
	// 1000/300+1 = 4, about 250px. An image no wider than maxWidth decodes at full size. The
	// result is null when decoding fails.
	private Bitmap decodeSampledBitmap(String path, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int size = 1;
		if (maxWidth < options.outWidth) {
			size = options.outWidth / maxWidth + 1; // 防止宽度溢出
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null){
			return null;
		}else{
			return bitmap;	
		}
	}

	// Returns silently when the file is missing or cannot be decoded; otherwise the image is
	// placed at currentEdit's cursor.
	public void insertImage(String path, int width) {
        File file = new File(path);
        if (!file.exists()) { 
         return;
        }
		Bitmap bmp = decodeSampledBitmap(path, width);
		if (bmp == null) {
			return;
		}
		insertImageAtCursor(bmp, path);
	}

	// Text before the cursor is trimmed. If the block is empty, or holds only whitespace before
	// the cursor, the image is inserted at the block's own index. Otherwise the block keeps the
	// trimmed text before the cursor.
	private void insertImageAtCursor(Bitmap bmp, String imagePath) {
		String lastEditStr = currentEdit.getText().toString();
		int cursorIndex = currentEdit.getSelectionStart();
		String editStr1 = lastEditStr.substring(0, cursorIndex).trim();
		int lastEditIndex = container.indexOfChild(currentEdit);
		if (lastEditStr.length() == 0 || editStr1.length() == 0) {
			addImageAt(lastEditIndex, bmp, imagePath);
		} else {
			currentEdit.setText(editStr1);
			String editStr2 = lastEditStr.substring(cursorIndex).trim();
			// A new block with the trimmed remainder is created when text remains after the cursor
			// or this block is the last child. The index then points at it, and the image goes in
			// front of it, so "hello|world" becomes "hello", image, "world".
			if (container.getChildCount() - 1 == lastEditIndex || editStr2.length() > 0) {
				lastEditIndex += 1;
				insertTextAt(lastEditIndex, editStr2);
			}
			addImageAt(lastEditIndex, bmp, imagePath);
			// The image view is added only after a 200ms delay, so the child at this index is
			// still a text block here. It receives focus with the cursor at its start.
			container.getChildAt(lastEditIndex).requestFocus();
			((EditText) container.getChildAt(lastEditIndex)).setSelection(0, 0);
		}
		hideKeyboard();
	}

	// Added immediately and without animation, so the new block exists before the delayed image
	// insert uses the same index.
	private void insertTextAt(int index, String text) {
		EditText editText = createEditText("", getResources().getDimensionPixelSize(R.dimen.edit_padding_top));
		editText.setText(text);
		container.setLayoutTransition(null);
		container.addView(editText, index);
		container.setLayoutTransition(layoutTransition);
	}

	// The height keeps the bitmap's aspect ratio at the editor's current width; for example, a
	// 1080px editor with a 500×250 bitmap gives 540px. The item is added 200ms later at the given
	// index, but picCount rises at once.
	private void addImageAt(int lastEditIndex, Bitmap bmp, String imagePath) {
		final RelativeLayout layout = createImageItem();
		DataImageView imageView = (DataImageView) layout.findViewById(R.id.edit_imageView);
		imageView.setImageBitmap(bmp);
		imageView.setBitmap(bmp);
		imageView.setAbsolutePath(imagePath);
		int width = getWidth();
		int height = width * bmp.getHeight() / bmp.getWidth();
		final int viewIndex = lastEditIndex;
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.addView(layout, viewIndex);
			}
		}, 200);
		picCount++;
	}
	
	// Works like addImageAt, except the height comes from the caller's width and the item is added
	// immediately. This keeps setEditData's running index in step with the children.
	private void addImageWithWidth(int lastEditIndex, Bitmap bmp, String imagePath, int width) {
		RelativeLayout layout = createImageItem();
		DataImageView imageView = (DataImageView) layout.findViewById(R.id.edit_imageView);
		imageView.setImageBitmap(bmp);
		imageView.setBitmap(bmp);
		imageView.setAbsolutePath(imagePath);

		final int viewIndex = lastEditIndex;
		int height = width * bmp.getHeight() / bmp.getWidth();
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		container.addView(layout, viewIndex);
		picCount++;
	}

	// Rounds to the nearest pixel; for example, 10dp at density 2.75 gives 27.5+0.5, which
	// truncates to 28.
	public int dip2px(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	// 收集编辑内容，类型0为文本，1为图片
	public List<EditData> getEditData() {
		// Produces one entry per child in screen order. Text entries carry only content and image
		// entries only a path.
		List<EditData> list = new ArrayList<EditData>();
		int num = container.getChildCount();
		for (int index = 0; index < num; index++) {
			View itemView = container.getChildAt(index);
			EditData itemData = new EditData();
			if (itemView instanceof EditText) {
				EditText item = (EditText) itemView;
				itemData.setContent(item.getText().toString());
				itemData.setType(0);
			} else if (itemView instanceof RelativeLayout) {
				RelativeLayout item = (RelativeLayout) itemView;
				DataImageView imageView = (DataImageView) item.findViewById(R.id.edit_imageView);
				itemData.setPath(imageView.getAbsolutePath());
				itemData.setType(1);
			}
			list.add(itemData);
		}
		return list;
	}
	
	// List positions match child indexes when the editor holds just its initial block: a text
	// entry at position 0 fills that block, and every later entry is inserted at its own position.
	// Processing stops at the first image whose file is missing or fails to decode, so later
	// entries are not added.
	public void setEditData(List<EditData> list, int maxWidth){
		int index = 0;
		for(EditData item : list){
			if (item.getType() == 0){
				if (index == 0){
					currentEdit.setText(item.getContent());
				}else{
					insertTextAt(index, item.getContent());
				}
			}else{
				String path = item.getPath();
		        File file = new File(path);
		        if (!file.exists()) { 
		         return;
		        }
		        Bitmap bmp = decodeSampledBitmap(path, maxWidth);
		        if (bmp == null) {
		         return;
		        }
		        addImageWithWidth(index, bmp, path, maxWidth);
			}
			index++;
		}
	}
}
