package com.quanonia.core.gcmpush;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.quanonia.android.Standin;
import com.quanonia.android.mantu.Mantuman;
import com.quanonia.core.sync.SyncService;
import com.quanonia.core.sync.logic.Syc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Push messages: Svcgcml hands a message to Pushman, whose sync request starts a sync; the push
 * token FirebaseInstanceId hands out goes to the server with a sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@After
	public void stop() throws ReflectiveOperationException
	{
		setMantuMode(null);
		Standin.stop();
	}

	@Test
	public void pushedSyncRequestStartsSync()
	{
		Standin.bootLoggedIn(Standin.UID_DEMO, Standin.PWD_DEMO);
		Store store = Standin.server().store();
		long cEnd = Standin.cSyncEnded();
		push("triggerSync");
		assertTrue(Standin.await(() -> Standin.cSyncEnded() > cEnd && !Syc.getInstance().fSyncing(), Standin.MS_WAIT));
		// the token came while the first sync ran; a sync after it registered it
		String[] rgtoken = new String[1];
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> rgtoken[0] = result.getToken());
		Standin.idle();
		assertEquals(rgtoken[0], store.gcmTokens().get(Standin.UID_DEMO));
	}

	@Test
	public void pushInMantuModeIsIgnored() throws ReflectiveOperationException
	{
		// a process in mantu mode starts no services: the push must not reach Pushman
		setMantuMode(true);
		push("triggerSync");
		assertFalse(SyncService.getInstance().fUpdateNeeded());
	}

	private static void push(String stKpmsg)
	{
		Robolectric.setupService(Svcgcml.class).onMessageReceived(new RemoteMessage("sender", Map.of("kpmsg", stKpmsg)));
	}

	/** the mode Mantuman works out once per process; null: a new process works it out again */
	private static void setMantuMode(Boolean f) throws ReflectiveOperationException
	{
		Field field = Mantuman.class.getDeclaredField("ofRunInMantuMode");
		field.setAccessible(true);
		field.set(null, f);
	}
}
