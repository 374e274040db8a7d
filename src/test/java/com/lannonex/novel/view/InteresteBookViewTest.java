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

    @Test
    public void eachTapOnNextShowsTheFollowingBooksWrappingToTheListsStart() {
        assertEquals("[戊, 己, 甲, 乙]", shown(6, 1));
        assertEquals("[丙, 丁, 戊, 己]", shown(6, 2));
    }

    private static String shown(int count) {
        return shown(count, 0);
    }

    /** The names in the row's slots after a list of that many books arrives and 换一换 is tapped that many times;
     *  a blank slot is "". */
    private static String shown(int count, int nextTaps) {
        InteresteBookView view = new InteresteBookView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        List<BookDetailBean> books = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BookDetailBean book = new BookDetailBean();
            book.setBookid("2000" + i);
            book.setBookname("甲乙丙丁戊己".substring(i, i + 1));
            books.add(book);
        }
        view.setInterestBookList(books);
        for (int i = 0; i < nextTaps; i++) {
            view.findViewById(R.id.tvNextBook).performClick();
        }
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
