/*
 * Checks that ElementConfigMessages resolves keys to their texts, including when given a
 * replacement, and that error 11000 comes back wrapped in exclamation marks.
 */
package com.pridavo.studio.builder.elementconfig.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.tests.BehindLicence;
import com.pridavo.studio.builder.elementconfig.ElementConfigMessages;

/** ElementConfigMessages' lookups, with and without replacements. */
@Tag("console")
public class ElementConfigMessagesTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void elementConfigMessagesAreFound() {
		assertEquals("Delete Language", ElementConfigMessages.getString("DeleteAudioGroupLanguageDialog.dialog_title"));
		// The title has no place for the replacement, so x is dropped and the text comes back
		// unchanged.
		assertEquals("Audio Item Comment",
				ElementConfigMessages.getString("AudioItemCommentDialog.dialog_title", new String[] { "x" }));
		assertEquals("!11000!", ElementConfigMessages.getErrorMessage(11000, "x"));
	}
}
