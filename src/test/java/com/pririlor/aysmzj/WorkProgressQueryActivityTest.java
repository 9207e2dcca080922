/*
 * Checks the input rule of the progress query screens and the back action of their details screen.
 * WorkProgressQueryActivity answers a blank serial number with a prompt toast,
 * WordProgressQueryActivity takes a non-blank one without any toast, and the details screen
 * finishes on back.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class WorkProgressQueryActivityTest {

	@Test
	public void aSerialNumberIsRequired() {
		WorkProgressQueryActivity work = Robolectric.buildActivity(WorkProgressQueryActivity.class).setup().get();
		((EditText) work.findViewById(R.id.et_input)).setText("  ");
		work.query(null);
		assertEquals("请输入流水号", ShadowToast.getTextOfLatestToast());

		// Clearing the recorded toasts makes the later null check speak for the second screen
		// alone.
		ShadowToast.reset();
		WordProgressQueryActivity word = Robolectric.buildActivity(WordProgressQueryActivity.class).setup().get();
		((EditText) word.findViewById(R.id.et_input)).setText("20261219001");
		word.query(null);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDetailsCloseOnBack() {
		WorkProgressDetailsActivity details = Robolectric.buildActivity(WorkProgressDetailsActivity.class).setup().get();
		details.back(null);
		assertTrue(details.isFinishing());
	}
}
