package com.pridavo.studio.core.license;

import com.audium.server.AudiumException;

/**
 * Stand-in for the licence manager of the studio, whose licensing cannot be had.
 * <p>
 * This stand-in ALWAYS refuses: there is no serial number, neither the builder nor any gateway
 * adapter is licensed, and no hash key can be made. No key, setting, flag, system property or
 * date changes these answers.
 */
public final class LicenseManager {

	/**
	 * The one instance. It holds no state: every answer is a refusal.
	 */
	private static final LicenseManager INSTANCE = new LicenseManager();

	/**
	 * Hide the constructor: use {@link #getInstance()}.
	 */
	private LicenseManager() {
	}

	/**
	 * Returns the licence manager.
	 * 
	 * @return the licence manager, never <code>null</code>.
	 */
	public static LicenseManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the serial number of the licence.
	 * 
	 * @return always <code>null</code>: there is no licence.
	 */
	public String getSerialNumber() {
		return null;
	}

	/**
	 * Returns whether the licence covers the builder.
	 * 
	 * @return always <code>false</code>.
	 */
	public boolean isBuilderSupported() {
		return false;
	}

	/**
	 * Returns whether the licence covers a gateway adapter.
	 * 
	 * @param gatewayAdapter
	 *            the real name of the gateway adapter.
	 * @return always <code>false</code>.
	 */
	public boolean isGatewayAdapterSupported(String gatewayAdapter) {
		return false;
	}

	/**
	 * Would return the hash key of a main callflow's first element, gateway and project name,
	 * which only a licence can make.
	 * 
	 * @param firstElement
	 *            the first element of the main callflow.
	 * @param gateway
	 *            the gateway of the main callflow.
	 * @param projectName
	 *            the project name.
	 * @return never returns.
	 * @throws AudiumException
	 *             always: there is no licence.
	 */
	public String createHashKey(String firstElement, String gateway, String projectName)
			throws AudiumException {
		throw new AudiumException("No licence: a hash key cannot be created."); //$NON-NLS-1$
	}
}
