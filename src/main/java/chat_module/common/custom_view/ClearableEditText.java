/*
 * Builds a horizontal row in code: an EditText with all the spare width and a borderless clear
 * button after it. A text watcher ties the button's visibility to the field's length and enabled
 * state. setEnable applies the same rule at once, because disabling changes no text and the
 * watcher would not run.
 */
package chat_module.common.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A text field with a clear button, shown while the field holds text. The layout's android:hint
 * becomes the field's hint. getText gives the text as a String.
 */
public class ClearableEditText extends LinearLayout {

    private EditText editText;
    private ImageButton clearButton;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        // Reads only android:hint from the layout attributes; with no hint getText(0) gives null
        // and the field has none.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(typedArray.getText(0));
        // The array goes back to the pool and must not be read after this.
        typedArray.recycle();
        // Width 0 with weight 1 gives the field all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new ImageButton(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Colour 0 is fully transparent, which removes the button's default background.
        clearButton.setBackgroundColor(0);
        clearButton.setContentDescription("Clear");
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text runs the watcher below, which hides the button again.
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A disabled field keeps the button hidden even when it holds text, so that text
                // can't be cleared.
                clearButton.setVisibility(s.length() > 0 && editText.isEnabled() ? VISIBLE : GONE);
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setEnable(boolean enabled) {
        setEnabled(enabled);
        editText.setEnabled(enabled);
        // Needed because setEnabled alone does not change the text, so the watcher would leave the
        // button as it was.
        clearButton.setVisibility(enabled && editText.length() > 0 ? VISIBLE : GONE);
    }
}
