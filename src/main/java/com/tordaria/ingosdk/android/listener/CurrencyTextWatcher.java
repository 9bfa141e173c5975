/*
 * Shows an EditText's digits as a US dollar amount in cents: each edit has '$', ',' and '.'
 * removed, is parsed, divided by 100, formatted and written back with the cursor at the end.
 */
package com.tordaria.ingosdk.android.listener;

import android.text.Editable;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyTextWatcher extends DefaultTextWatcher {

    private static final NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);

    private final EditText currency;
    /**
     * Last text this watcher wrote, or null after clearing; setText calls back here, and matching
     * this value is how that echo is ignored.
     */
    private String current = null;

    public CurrencyTextWatcher(EditText currency) {

        this.currency = currency;
    }

    @Override
    public void afterTextChanged(Editable s) {

        synchronized (this) {

            if (this.current != null || s.length() != 0) {

                if (!s.toString().equals(this.current)) {

                    // Example: '$1.23' plus a typed 4 is '$1.234', cleaned to '1234', and 1234 /
                    // 100.0 is formatted as '$12.34'.
                    String cleanString = s.toString().replaceAll("[$,.]", "");

                    long parsed = 0;
                    if (cleanString != null && cleanString.length() > 0) {

                        try {
                            // Letters, other symbols or more digits than a long can hold make this
                            // throw.
                            parsed = Long.parseLong(cleanString);
                        } catch (NumberFormatException e) {
                            // Keeps the last formatted value when the text cannot be read as an amount.
                            this.currency.setText(this.current);
                            this.currency.setSelection(this.current == null ? 0 : this.current.length());
                            return;
                        }
                    }

                    String formatted = null;

                    // A zero amount leaves formatted null, which empties the field instead of
                    // showing $0.00.
                    if (parsed != 0) {

                        formatted = formatter.format(parsed / 100.0);
                    }

                    this.current = formatted;
                    this.currency.setText(this.current);

                    int selection = 0;
                    if (this.current != null) {

                        selection = this.current.length();
                    }

                    this.currency.setSelection(selection);
                }
            }
        }
    }
}
