package com.mivaro.snmessenger.businessunit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.ViewFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screens hand the part's tasks to the thread pool and read the answer on their handler. Tasks
 * built with a handler (the snmessenger form) and plain business tasks both run from the pool
 * manager the screens call; without a login each one answers its failure code and touches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessRunnablePoolTest {

    private final List<Integer> answers = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answers.add(msg.what);
        }
    };

    /** Waits until the task (whose isExisting is given) has ended, and lets the main thread take its answer. */
    private static void awaitEnd(BooleanSupplier existing) {
        ViewFinder.await("the task's end", () -> !existing.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roomMembersWithoutLoginAnswerTheFailureAndTheTaskIsReleased() throws Exception {
        // As GroupMemberList asks for a room's members.
        GetRoomMemberRunnable task = new GetRoomMemberRunnable(handler, "room-1@conference.local");
        ThreadPoolManager.execute(task);
        awaitEnd(task::isExisting);

        assertFalse(task.isExisting());
        assertEquals(1, answers.size());
        assertEquals(10017, (int) answers.get(0));
    }

    @Test
    public void aTaskHeldAsRunnableRunsInThePoolItWasBuiltFor() throws Exception {
        // ServiceSessionListActivity holds its task as a plain Runnable.
        GetRoomMemberRunnable task = new GetRoomMemberRunnable(handler, "room-2@conference.local");
        Runnable held = task;
        ThreadPoolManager.execute(held);
        awaitEnd(task::isExisting);

        assertEquals(1, answers.size());
        assertEquals(10017, (int) answers.get(0));
    }

    @Test
    public void aCancelledTaskNeverAnswers() throws Exception {
        GetRoomMemberRunnable task = new GetRoomMemberRunnable(handler, "room-3@conference.local");
        ThreadPoolManager.cancel(task);
        ThreadPoolManager.execute(task);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(task.isExisting());
        assertEquals(0, answers.size());
    }

    @Test
    public void theBlacklistWithoutLoginAnswersTheFailure() throws Exception {
        // The blacklist screen's task is a plain business task of the same manager.
        GetBlackListRunnable task = new GetBlackListRunnable(handler);
        ThreadPoolManager.execute(task);
        awaitEnd(task::isExisting);

        assertEquals(1, answers.size());
        assertEquals(409, (int) answers.get(0));
    }
}
