package com.pridavo.studio.builder.elementconfig.element.localhotlinks;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;

public class EventContentProposalProvider extends SimpleContentProposalProvider
{
	public EventContentProposalProvider(String[] proposals)
	{
		super(proposals);
	}

	public IContentProposal[] getProposals(String contents, int position)
	{
		// Call super behavior if there is no comma or the string ends with
		// comma, then there is no comma followed by a partial string.
		if ( contents.contains(",") && !contents.endsWith(",") )
		{
			// Take only the last partial word after the comma.
			String[] tempContent = contents.split(",");
			// For "alpha, be" this keeps " be", which the trim below turns into "be". A trailing
			// comma is excluded above because split drops empty trailing pieces and would yield
			// the previous word.
			contents = tempContent[tempContent.length - 1];
		}

		return super.getProposals(contents.trim(), position);
	}
}
