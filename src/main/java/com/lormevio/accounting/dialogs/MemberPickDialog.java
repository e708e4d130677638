package com.lormevio.accounting.dialogs;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.Member;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 选择成员：TYPE_SINGLE_MEMBER 单选、TYPE_MULTI_MEMBER 多选，确定后把选中的成员交给监听者；
 * 没有选中时用账本的默认成员。
 */
public class MemberPickDialog extends BottomDialog {
    private final IMemberPickedListener listener;
    private final List<Member> members = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView listView;
    private final Set<Member> picked = new TreeSet<>();
    private List<String> defaultMembers = new ArrayList<>();

    public interface IMemberPickedListener {
        void onMemberPicked(Set<Member> pickedMembers);
    }

    public MemberPickDialog(Context context, IMemberPickedListener listener, String type) {
        super(context);
        this.listener = listener;
        setContentView(R.layout.dialog_member_pick);
        boolean multi = "TYPE_MULTI_MEMBER".equals(type);
        listView = findViewById(R.id.member_list);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        findViewById(R.id.ok).setOnClickListener(v -> {
            Set<Member> result = new TreeSet<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < members.size(); i++) {
                if (checked.get(i)) {
                    result.add(members.get(i));
                }
            }
            for (int i = 0; result.isEmpty() && i < members.size(); i++) {
                if (defaultMembers.contains(members.get(i).getMemberId())) {
                    result.add(members.get(i));
                }
            }
            listener.onMemberPicked(result);
            dismiss();
        });
    }

    /** 账本换了：它的默认成员由调用方随后经 updateDefaultMember 给出 */
    public void setSelBook(BooksType booksType) {
        listView.clearChoices();
        adapter.notifyDataSetChanged();
    }

    public void setPickedMember(Set<Member> pickedMembers) {
        picked.clear();
        picked.addAll(pickedMembers);
    }

    public void updateMemberList(List<Member> list) {
        members.clear();
        members.addAll(list);
        names.clear();
        listView.clearChoices();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getName());
            if (picked.contains(list.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void updateDefaultMember(List<String> memberIds) {
        defaultMembers = memberIds;
    }
}
