/*
 * Checks that AESEncryptor.encrypt yields upper-case hex in whole 32-digit blocks that decrypt
 * back to the input, including a non-ASCII character, and that CoreMessages fills positional
 * placeholders and flags unknown keys.
 */
package com.pridavo.studio.builder.core.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

import com.pridavo.studio.builder.core.AESEncryptor;
import com.pridavo.studio.builder.core.CoreMessages;

/** AESEncryptor's round trip and CoreMessages' lookups with replacements. */
@Tag("console")
public class EncryptorAndMessagesTest {

	@BeforeAll
	static void behindLicence() throws Exception {
		BehindLicence.enter();
	}

	@Test
	public void encryptedTextDecryptsAndTamperedTextIsRefused() throws Exception {
		String data = "user=caller;password=s3cr\u00e9t";
		String encrypted = AESEncryptor.encrypt(data);
		// Each 32 hex digits is one 16-byte AES block, so the length is always a multiple of 32.
		assertTrue(encrypted.matches("([0-9A-F]{32})+"), encrypted);
		assertEquals(data, AESEncryptor.decrypt(encrypted));
		// Keeping only the first block cuts off the rest of the data; decrypting that must throw.
		assertThrows(Exception.class, () -> AESEncryptor.decrypt(encrypted.substring(0, 32)));
	}

	@Test
	public void messagesFillTheirReplacements() {
		assertEquals("A template named Login already exists in lib. Do you want to replace it?",
				CoreMessages.getString("ElementGroupTemplateWizard.template_overwrite_file_warning_text",
						new String[] { "Login", "lib" }));
		assertEquals("The element group template could not be created: disk full",
				CoreMessages.getString("ElementGroupTemplateWizard.template_creation_failed_text", ": disk full"));
		// A single argument fills only the first placeholder; {1} stays in the text as written.
		assertEquals("The element Digits could not be loaded and was skipped: {1}",
				CoreMessages.getErrorMessage(11000, "Digits"));
		// An unknown key comes back wrapped in exclamation marks instead of throwing.
		assertEquals("!NoSuchKey!", CoreMessages.getString("NoSuchKey", "x"));
	}
}
