/*
 * Callback for a row button click, given the clicked view and the row's list position.
 */
package mobi.melvanor.openwhatsapp;

import android.content.Context;
import android.view.View;

interface OnItemActionListener {
    void onItemAction(Context context, View view, int position);
}
