package com.lannonex.novel.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannonex.ltr.R;
import com.lannonex.novel.bean.BookDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The guess-you-like row of the book end and the withdrawn book: four slots a page. */
@RunWith(RobolectricTestRunner.class)
public class InteresteBookViewTest {

    @Test
    public void fewerBooksThanSlotsAllShowBeforeTheBlankSlotsAndAFullListFillsOnePage() {
        assertEquals("[甲, 乙, , ]", shown(2));
        assertEquals("[甲, 乙, 丙, ]", shown(3));
        assertEquals("[甲, 乙, 丙, 丁]", shown(4));
    }

    /** The names in the row's slots after a list of that many books arrives; a blank slot is "". */
    private static String shown(int count) {
        InteresteBookView view = new InteresteBookView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        List<BookDetailBean> books = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BookDetailBean book = new BookDetailBean();
            book.setBookid("2000" + i);
            book.setBookname("甲乙丙丁".substring(i, i + 1));
            books.add(book);
        }
        view.setInterestBookList(books);
        ViewGroup row = view.findViewById(R.id.llInterestBook);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View slot = row.getChildAt(i);
            names.add(slot.getVisibility() == View.VISIBLE
                    ? ((TextView) slot.findViewById(R.id.tvItemBookName)).getText().toString() : "");
        }
        return names.toString();
    }
}
