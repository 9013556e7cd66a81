/*
 * Each validate call first runs TextValidator's local rules and reports at once when they decide.
 * Only when they leave the text open does it tell the callback it is checking and ask the server
 * on a new thread. Answers come back on the main thread and are kept only if no newer check or
 * setValidated call came in meanwhile; the checks counter tracks this. The latest outcome stays in
 * result for getResult.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A text field that checks its text with its validator type, while it is typed when asked to; the
 * server's part of a check runs in the background and reports to the callback.
 */
public class AutoValidateEditText extends AppCompatAutoCompleteTextView {

    public interface Callback {
        /** The server is being asked. */
        void onChecking(AutoValidateEditText field);

        void onValidated(AutoValidateEditText field, TextValidator.Result result, String message);
    }

    public TextValidator.Type validatorType;
    public boolean checkInEditing;
    public Callback callback;
    /**
     * EMPTY until the first check or setValidated call.
     */
    public TextValidator.Result result = TextValidator.Result.EMPTY;
    /** Counts the checks, so a late answer for older text is dropped. */
    public int checks;

    public AutoValidateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no validator type the watcher never checks, even in editing mode.
                if (checkInEditing && validatorType != null) {
                    validate();
                }
            }
        });
    }

    public void setValidatorType(TextValidator.Type type) {
        validatorType = type;
    }

    public void setCheckInEditing(boolean checkInEditing) {
        this.checkInEditing = checkInEditing;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Takes the text as checked (or not), with no check. */
    public void setValidated(boolean validated) {
        // Bumping the counter makes any answer still in flight stale, so it cannot overwrite this
        // value.
        checks++;
        result = validated ? TextValidator.Result.SUCCESS : TextValidator.Result.EMPTY;
    }

    public TextValidator.Result getResult() {
        return result;
    }

    public void validate() {
        final int check = ++checks;
        // The text is trimmed, so text of only spaces counts as EMPTY.
        final String text = getText().toString().trim();
        TextValidator.Result local = TextValidator.check(validatorType, text);
        if (local != null) {
            report(local, "");
            return;
        }
        if (callback != null) {
            callback.onChecking(this);
        }
        new Thread(() -> {
            TextValidator.Result answer;
            String message = "";
            try {
                answer = TextValidator.checkDuplicate(getContext(), validatorType, text);
            } catch (Exception e) {
                // Any exception from the request becomes FAILED, carrying its message.
                answer = TextValidator.Result.FAILED;
                message = String.valueOf(e.getMessage());
            }
            final TextValidator.Result found = answer;
            final String reason = message;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Typing "ab" then "abc" starts checks 1 and 2; when the answer for "ab" arrives,
                // checks is 2, so that answer is dropped.
                if (check == checks) {
                    report(found, reason);
                }
            });
        }).start();
    }

    /**
     * Stores the result before notifying, so the callback can read it through getResult.
     */
    private void report(TextValidator.Result result, String message) {
        this.result = result;
        if (callback != null) {
            callback.onValidated(this, result, message);
        }
    }
}
