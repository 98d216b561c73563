/*
 * Binds NumbersAdapter rows in a RecyclerView and checks what each row shows and what its buttons
 * report. listOf attaches a listener that records each click as "view id@position" in actions. It
 * then measures and lays the list out by hand, so rows exist as children without a window. Rows
 * keep the order of the items given.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumbersAdapterTest {

    private final List<String> actions = new ArrayList<>();

    private RecyclerView listOf(ContactItem... items) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // Without a layout manager, RecyclerView lays out no children.
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new NumbersAdapter(context, new ArrayList<>(Arrays.asList(items)),
                (c, view, position) -> actions.add(view.getId() + "@" + position)));
        // 480 by 800 pixels is room enough for the two or three rows used here. So getChildAt(i)
        // is the row at position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void rowsShowThePlusNumberAndOnlyARealNote() {
        // Numbers are stored without a plus, and the row adds one. A note of "unknown" or an empty
        // note counts as none and hides the note view.
        RecyclerView list = listOf(new ContactItem(3, "491511111", "Anna"),
                new ContactItem(2, "447700222", "unknown"), new ContactItem(1, "33612345", ""));

        View first = list.getChildAt(0);
        assertEquals("+491511111", ((TextView) first.findViewById(R.id.itemName)).getText().toString());
        assertEquals("Anna", ((TextView) first.findViewById(R.id.itemNote)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemNote).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.itemNote).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.itemNote).getVisibility());

        // The first row's holder bound again to a number without a note, as after a delete.
        ((NumbersAdapter) list.getAdapter()).onBindViewHolder((NumbersAdapter.NumberViewHolder) list.getChildViewHolder(first), 1);
        assertEquals("+447700222", ((TextView) first.findViewById(R.id.itemName)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.itemNote).getVisibility());
    }

    @Test
    public void rowButtonsReachTheListenerWithTheirRow() {
        RecyclerView list = listOf(new ContactItem(2, "491511111", null), new ContactItem(1, "447700222", null));

        list.getChildAt(1).findViewById(R.id.btnWhatsapp).performClick();
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();

        // Entries follow click order: the WhatsApp button on row 1, then delete on row 0.
        assertEquals(Arrays.asList(R.id.btnWhatsapp + "@1", R.id.btnDelete + "@0"), actions);
    }
}
