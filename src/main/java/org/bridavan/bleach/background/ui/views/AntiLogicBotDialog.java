/*
 * Shows a sum question in a dialog fragment and sends the outcome to the Listener given at
 * construction. ask picks two numbers and keeps their sum in mSum. The OK handler compares the
 * trimmed text with that sum, and both cancel paths report OnCancel.
 */
package org.bridavan.bleach.background.ui.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Random;

import org.bridavan.bleach.background.R;

/**
 * Asks for the sum of two small random numbers. A right answer closes the dialog and calls
 * OnCorrectAnswer; a wrong or empty one says so and asks a new question; cancel or Back calls
 * OnCancel.
 */
public class AntiLogicBotDialog extends DialogFragment {

    public interface Listener {
        void OnCorrectAnswer();

        void OnCancel();
    }

    private final Listener mListener;
    private final Random mRandom = new Random();
    private int mSum;

    public AntiLogicBotDialog(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_anti_bot, container, false);
        final TextView question = view.findViewById(R.id.anti_bot_question);
        final EditText answer = view.findViewById(R.id.anti_bot_answer);
        ask(question);
        view.findViewById(R.id.anti_bot_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is compared as text. Spaces around it are ignored, but "07" fails
                // where 7 passes. For 3 and 4, only "7" passes.
                if (answer.getText().toString().trim().equals(String.valueOf(mSum))) {
                    // dismiss runs before the callback, so the listener runs while the dialog is
                    // already closing.
                    dismiss();
                    mListener.OnCorrectAnswer();
                } else {
                    // A wrong answer clears the field, shows the error and asks a new question, so
                    // the previous sum no longer passes.
                    answer.setText("");
                    answer.setError(getString(R.string.anti_bot_wrong));
                    ask(question);
                }
            }
        });
        view.findViewById(R.id.anti_bot_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.OnCancel();
            }
        });
        return view;
    }

    private void ask(TextView question) {
        // nextInt(9) gives 0 to 8, so each number is 1 to 9 and the sum is 2 to 18.
        int first = mRandom.nextInt(9) + 1;
        int second = mRandom.nextInt(9) + 1;
        mSum = first + second;
        question.setText(getString(R.string.anti_bot_question, first, second));
    }

    /**
     * Reached on Back or on a cancelling touch outside. The buttons' dismiss does not come here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.OnCancel();
    }
}
