/*
 * Shows incoming gift messages in two PresentMessageView slots and queues any message that neither
 * slot can take. A message goes to an idle slot unless the other slot is showing the same sender
 * and gift. Messages from one sender with one gift that arrive close together chain into a combo:
 * showCount grows by one per step, tracked in lastMessages by sender and gift key. Both slots
 * share one listener. When a slot's count animation ends, the listener pulls a matching combo
 * message from the queue; when a slot finishes, dispatchMessage hands it the next free message.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.landedor.ui.R;
import com.landedor.ui.model.PresentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物动画容器
 */
public class PresentAnimContainer extends FrameLayout {


    private PresentMessageView topView;
    private PresentMessageView bottomView;

    /**
     * Messages waiting for a slot, in arrival order; both take methods remove what they return.
     */
    private List<PresentMessage> queue = new ArrayList<PresentMessage>();
    /**
     * Latest message shown for each sender and gift key; its showCount is the base for the next
     * combo step.
     */
    private Map<String, PresentMessage> lastMessages = new HashMap<>();


    public PresentAnimContainer(Context context) {
        this(context, null);
    }

    private String keyOf(PresentMessage msg) {
        // Joins the sender uid and the gift picname; for example, uid "12" and picname "a" give
        // "12a".
        return msg.getFrom().getUid() + msg.getPresent().getPicname();
    }

    private PresentMessage takeNextMessage(PresentMessage anchor) {
        for (int i = 0; i < queue.size(); i++) {
            PresentMessage presentMessage = queue.get(i);
            // Skips messages whose sender and gift are still animating in either slot, so those
            // stay queued for the combo path in takeMergeableMessage.
            if (!(isSameMessage(topView.getMessage(), presentMessage) && topView.isAnimating()) && !(isSameMessage(bottomView.getMessage(), presentMessage) && bottomView.isAnimating())) {
                int initCount = presentMessage.getCount();
                // Resets showCount to the message's own count, with 0 treated as 1;
                // dispatchMessage may then raise it through setMessageShowCount.
                presentMessage.setShowCount(initCount == 0 ? 1 : initCount);
                queue.remove(presentMessage);
                return presentMessage;
            }
        }
        return null;
    }

    private void dispatchMessage(PresentMessage finishedMessage) {
        PresentMessage nextMessage = takeNextMessage(finishedMessage);
        // Null means the queue is empty or every queued message matches a slot still animating.
        if (nextMessage == null) {
            return;
        }
        // Prefers the top slot and checks the bottom slot's message, so the same sender and gift
        // never show in both slots.
        if (!topView.isAnimating() && !isSameMessage(nextMessage, bottomView.getMessage())) {
            setMessageShowCount(nextMessage);
            topView.setMessage(nextMessage);
            topView.slideIn();
        } else if (!bottomView.isAnimating() && !isSameMessage(nextMessage, topView.getMessage())) {
            setMessageShowCount(nextMessage);
            bottomView.setMessage(nextMessage);
            bottomView.slideIn();
        }
    }

    private void setMessageShowCount(PresentMessage source) {
        String key = keyOf(source);
        // Without an earlier entry, the message keeps the showCount it already has and becomes the
        // base for later combos.
        PresentMessage last = lastMessages.get(key);
        if (last != null) {
            // Within the window, the count continues from the last shown one: last 3 at sendTime
            // 100 and new at 103 gives 4. At 105 the message keeps its own count. Either way it
            // becomes the new base.
            if (isWithinWindow(last, source)) {
                source.setShowCount(last.getShowCount() + 1);
            }
            lastMessages.put(key, source);
        } else {
            lastMessages.put(key, source);
        }
    }

    public PresentAnimContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_present_anim_container, this, true);

        LinearLayout msgWrapper = (LinearLayout)findViewById(R.id.ll_show_present);
        topView = (PresentMessageView)findViewById(R.id.pmv1);
        bottomView = (PresentMessageView)findViewById(R.id.pmv2);
    }


    public void addMessage(PresentMessage message) {
        boolean added = false;

        int count = message.getCount();
        // A count of 0 is shown as 1, so the display never reads "X0".
        message.setShowCount(count == 0 ? 1 : count);

        // Same slot rule as dispatchMessage. Once the top slot takes the message, topView's
        // message matches it, so the bottom check fails and it is not shown twice.
        if (!topView.isAnimating() && !isSameMessage(message, bottomView.getMessage())) {
            setMessageShowCount(message);
            topView.setMessage(message);
            topView.slideIn();
            added = true;
        }


        if (!bottomView.isAnimating() && !isSameMessage(message, topView.getMessage())) {
            setMessageShowCount(message);
            bottomView.setMessage(message);
            bottomView.slideIn();
            added = true;
        }

        // Queued only when neither slot took it; it then waits for a combo pull or a slot to
        // finish.
        if (!added) {
            queue.add(message);
        }


    }

    public PresentAnimContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflateViews must run first, because bindListeners uses the topView and bottomView it
        // looks up.
        inflateViews();
        bindListeners();
    }

    public static boolean isWithinWindow(PresentMessage older, PresentMessage success){
        long MAX_LIMIT_SECONDS = 4L;
        // The difference is inclusive, and a later message with a smaller sendTime also passes
        // because the result is negative.
        return (success.getSendTime() - older.getSendTime()) <= MAX_LIMIT_SECONDS;
    }

    /**
     * 模拟游戏中的礼物连送
     * @param anchor 锚点消息
     * @return 返回匹配的
     */
    private PresentMessage takeMergeableMessage(PresentMessage anchor) {
        /*
        * 1. 从消息池中取出第一个符合条件(发送者和礼物一致)的礼物消息，如果没有就直接返回null
        * 2. 如果有，需要判断是否是在一个时间窗口里发生的
            1. 如果在则连成一次送礼，在对应礼物消息的显示数量基础上继续添加1
            2. 如果不是则返回null
        * */
        for (PresentMessage msg : queue) {
            // Sender uids are compared as strings with equals, and gifts with the present's own
            // equals.
            boolean sameFrom = anchor.getFrom().getUid().equals(msg.getFrom().getUid());
            boolean samePresent = anchor.getPresent().equals(msg.getPresent());
            if (sameFrom && samePresent) {
                String key = keyOf(msg);
                PresentMessage lastMessage = lastMessages.get(key);
                // Only the first queued message from the same sender with the same gift is
                // considered; if it falls outside the window, the method returns null without
                // looking further.
                if (lastMessage != null && isWithinWindow(lastMessage, msg)) {
                    msg.setShowCount(lastMessage.getShowCount() + 1);
                    lastMessages.put(key, msg);
                    // The return right after the removal means the for-each iterator is never
                    // advanced past the change.
                    queue.remove(msg);
                    return msg;
                } else {
                    // An out-of-window match stays queued, so takeNextMessage can later start it
                    // as a fresh display.
                    return null;
                }
            }
        }
        return null;
    }

    private boolean isSameMessage(PresentMessage msg1, PresentMessage msg2) {
        if (msg1 != null && msg2 != null) {
            boolean sameFrom = msg1.getFrom().getUid().equals(msg2.getFrom().getUid());
            boolean samePresent = msg1.getPresent().equals(msg2.getPresent());
            return sameFrom && samePresent;
        }

        // A null and a non-null message are never the same; two nulls count as the same.
        return msg1 == null && msg2 == null;
    }

    private void bindListeners() {
        // One listener serves both slots, so a finished slot pulls from the shared queue whichever
        // slot it is.
        PresentMessageView.AnimationEndListener listener = new PresentMessageView.AnimationEndListener() {
            @Override
            public void onMessageDone(PresentMessage message) {
                dispatchMessage(message);
            }

            @Override
            public PresentMessage findNextMessage(PresentMessage anchor) {
                return takeMergeableMessage(anchor);
            }
        };

        topView.setAnimationEndListener(listener);
        bottomView.setAnimationEndListener(listener);
    }

}
