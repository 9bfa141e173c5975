package com.solrotra.android.widgets;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * An entry for a dollar amount, such as 12.34, read and set in pennies.
 */
public class AmountEntryEditText extends EditText {

    public AmountEntryEditText(Context context) {
        this(context, null);
    }

    public AmountEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * The amount in pennies; 0 when the text is empty or not an amount.
     */
    public int getAmount() {
        String text = getText().toString().replace("$", "").replace(",", "").trim();
        try {
            return new BigDecimal(text).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).intValueExact();
        } catch (RuntimeException notAnAmount) {
            return 0;
        }
    }

    /**
     * Shows the amount in dollars; 0 clears the entry.
     */
    public void setAmount(int pennies) {
        setText(pennies == 0 ? "" : BigDecimal.valueOf(pennies, 2).toPlainString());
    }
}
