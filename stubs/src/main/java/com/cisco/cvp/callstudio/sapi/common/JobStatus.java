/*
 * Stands in for the speech API of the voice server's tools, which no registry serves.
 */
package com.cisco.cvp.callstudio.sapi.common;

/**
 * A recognition the speech device has started, by which it is stopped.
 */
public class JobStatus {
	private final int jobId;

	/**
	 * @param jobId the number of the job
	 */
	public JobStatus(int jobId) {
		this.jobId = jobId;
	}

	/**
	 * @return the number of the job
	 */
	public int getJobId() {
		return jobId;
	}
}
