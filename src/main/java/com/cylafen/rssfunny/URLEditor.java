/*
 * An activity that only runs the base onCreate and sets no layout of its own.
 */
package com.cylafen.rssfunny;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class URLEditor extends Activity {
	EditText mText;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
