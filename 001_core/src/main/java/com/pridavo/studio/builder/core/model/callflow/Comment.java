package com.pridavo.studio.builder.core.model.callflow;

import org.eclipse.swt.graphics.Image;

/**
 * Class definition for Comment
 * Comment is a subclass of GenericElement model. It is a free text note on a page. The text is
 * the element's comment, which the page file keeps in its "comment" tag.
 */
public class Comment extends GenericElement {
	/**
	 * A Comment has no exit states and starts with an empty text.
	 */
	public Comment() {
		setName("Comment");
		setLabel("Comment");
		setComment("");
	}

	public String getType() {
		return "Comment";
	}

	@edu.umd.cs.findbugs.annotations.SuppressWarnings({"CN_IMPLEMENTS_CLONE_BUT_NOT_CLONEABLE"})
	public Object clone() {
		Comment comment = new Comment();
		comment.setComment(getComment());
		return comment;
	}

	public Image getFigureImage() {
		return CallflowModelImages.get(getType());
	}

	/**
	 * The figure shows the comment text. A null text is shown as an empty one, because the
	 * comment figures do not take null.
	 */
	public String getFigureLabel() {
		String text = getComment();
		return text == null ? "" : text;
	}

	public int getFigureState() {
		return STATE_COMPLETE;
	}

	public int getFigureType() {
		return TYPE_COMMENT;
	}
}
