/*
 * Lists the members of the group chat given by the "groupId" extra, with pull-to-refresh and
 * page-by-page loading. A refresh fetches the first page with an empty flag and builds one list
 * with header rows for admins and members. A load-more takes the adapter's last flag and appends
 * the next page of ordinary members. Header rows are placeholder users with gender 3, and item
 * clicks skip them; other rows open MemberInfoActivity. Loading more is switched on once at least
 * ten rows are shown, and switched off when the flag or the page data runs out.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.adapter.ChatRoomMemberAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.ChatMember;
import com.landedor.ui.model.MemberInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.UserInfoExt;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class ChatRoomMemberActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private NormalTitleLayout titleLayout;

    private ChatRoomMemberAdapter memberAdapter;
    private XListView listView;
    /**
     * Group whose members are fetched; it is sent with every list request.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_member);
        groupId = getIntent().getStringExtra("groupId");
        initScreenWidth();
        loadAdminsAndMembers();
    }

    private void initScreenWidth() {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        titleLayout.setListener(titleListener);
        listView = (XListView) findViewById(R.id.mListView);
        listView.setPullRefreshEnable(true);
        // Stays off until a refresh shows at least ten rows, so the adapter exists before
        // onLoadMore can run.
        listView.setPullLoadEnable(false); // 禁止上拉刷新
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                loadAdminsAndMembers();
            }

            @Override
            public void onLoadMore() {
                setupStatusBar();
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void setupStatusBar() {
        // A null flag from the adapter ends paging: loading more is switched off and no request is
        // sent.
        String lastFlag = memberAdapter.getLastFlag();
        if (lastFlag == null) {
            listView.stopLoadMore();
            listView.setPullLoadEnable(false);
            return;
        }

        ApiClient.getInstance().getBigChatMemberList(this, groupId, lastFlag, new JsonResponseListener<ChatMember>(this) {
            @Override
            public void handleData(ChatMember chatMember) {
                // An empty response or a missing member list also ends paging.
                if (chatMember == null || chatMember.getMemberlist() == null) {
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(false);
                    return;
                }
                showMembers(chatMember);
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
                listView.stopLoadMore();
            }
        });
    }

    private TitleClickListener titleListener = new TitleClickListener() {
        @Override
        public void onSecondaryClick(View v) {
            finish();
        }
    };

    private void loadAdminsAndMembers() {
        // An empty flag requests the first page, and handleData reads both the admin and member
        // lists from it.
        ApiClient.getInstance().getBigChatMemberList(this, groupId, "", new JsonResponseListener<ChatMember>(this) {
            @Override
            public void handleData(ChatMember chatMember) throws JSONException {
                if (chatMember != null) {
                    List<UserInfoExt> date = new ArrayList<UserInfoExt>();
                    // Gender 3 marks these two placeholder rows as section headers, which
                    // onItemClick does not open.
                    TutuUsers tituuser1 = new TutuUsers();
                    tituuser1.setGender(3);
                    tituuser1.setNickname(getString(R.string.admin));
                    TutuUsers tituuser2 = new TutuUsers();
                    tituuser2.setGender(3);
                    tituuser2.setNickname(getString(R.string.chatroom_members));
                    List<UserInfoExt> adminmemberlist = chatMember.getAdminmemberlist();
                    List<UserInfoExt> memberlist = chatMember.getMemberlist();
                    // A section gets its header only when it has entries. For example, 2 admins
                    // and 8 members give 12 rows: header, 2 admins, header, 8 members.
                    if (adminmemberlist.size() > 0) {
                        date.add(new UserInfoExt("", 0L, tituuser1));
                        date.addAll(adminmemberlist);
                    }
                    if (memberlist.size() > 0) {
                        date.add(new UserInfoExt("", 0L, tituuser2));
                        date.addAll(memberlist);
                    }
                    showMemberList(date);
                } else {
                    // A null body only ends the refresh animation and keeps the rows already
                    // shown.
                    listView.stopRefresh();
                }
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's pull header is row 0, so adapter items start at the header count.
        TutuUsers tutuUsers = memberAdapter.getItem(position - listView.getHeaderViewsCount());
        // Header rows carry gender 3, so tapping them does nothing; any other user is wrapped in a
        // MemberInfo and passed as the "memberInfo" extra.
        if (tutuUsers.getGender() != 3) {
            MemberInfo minfo = new MemberInfo();
            minfo.setUserinfo(tutuUsers);
            startActivity(new Intent(this, MemberInfoActivity.class).putExtra("memberInfo", minfo));
        }
    }

    private void showMembers(ChatMember members) {
        // Appends the page to the rows already shown instead of replacing them.
        memberAdapter.addData(members.getMemberlist());
        listView.stopLoadMore();
    }

    private void showMemberList(List<UserInfoExt> members) {
        listView.stopRefresh();
        // The adapter is created on the first refresh; later refreshes only replace its data.
        if (memberAdapter == null) {
            memberAdapter = new ChatRoomMemberAdapter(this);
        }
        memberAdapter.setData(members);
        // Ten rows include the header rows, so 2 admins and 6 members already reach the limit. The
        // second check applies the same limit to the adapter's own count.
        if (members != null && members.size() >= 10) {
            listView.setPullLoadEnable(true); // 打开上拉刷新
        }
        // The adapter is set again on every refresh so the list is rebound to the new data.
        listView.setAdapter(memberAdapter);
        memberAdapter.notifyDataSetChanged();
        if (memberAdapter.getCount() >= 10) {
            listView.setPullLoadEnable(true); // 打开上拉刷新
        }
    }

}
