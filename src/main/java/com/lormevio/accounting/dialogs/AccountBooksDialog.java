package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BooksType;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择账本：列出账本，当前账本标为选中，点一项交给回调。
 */
public class AccountBooksDialog extends BottomDialog {
    private final List<BooksType> books;
    private final ListView listView;

    public interface IBookSelectCallBack {
        void callBack(BooksType booksType);
    }

    public AccountBooksDialog(Context context, List<BooksType> books, String curBooksId, final IBookSelectCallBack callBack) {
        super(context);
        this.books = books;
        setContentView(R.layout.dialog_auto_cycle);
        List<String> names = new ArrayList<>();
        for (BooksType book : books) {
            names.add(book.getName());
        }
        listView = findViewById(R.id.cycle_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> callBack.callBack(books.get(position)));
        updateCurBook(curBooksId);
    }

    public void updateCurBook(String booksId) {
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getBooksId().equals(booksId)) {
                listView.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
