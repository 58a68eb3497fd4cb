package com.ibm.feedback.parts;

import com.ibm.feedback.Feedback;
import com.ibm.feedback.register.Product;
import com.ibm.feedback.shared.Utils;
import com.ibm.feedback.view.FeedbackView;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.NodeList;

/**
 * Feedback page part
 * 
 */
public abstract class IPart {

	/** DEFAULT_TEXTLIMIT = maximum number of characters in a text field */
	public static final int DEFAULT_TEXTLIMIT = 32;
	
	private FeedbackView view = null;
	private Section section = null;
	private boolean isInit = true;

	/**
	 * initPropertyDefaults runs here, inside the superclass constructor and before any subclass
	 * field initializers, so implementations may use only static constants, not widgets.
	 */
	public IPart(FeedbackView view) {
		setView(view);
		initPropertyDefaults();
	}

	public void checkPage() {
		getView().showMessage(null);
	}

	public abstract void initPropertyDefaults();

	public FeedbackView getView() {
		return view;
	}

	public void setView(FeedbackView view) {
		this.view = view;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public abstract void putProperties();

	/**
	 * Writes nothing while the part is still initializing, and skips a value equal to the stored
	 * one. A missing stored value counts as "", so writing "" to an unset key is skipped too.
	 */
	public void putProperty(String key, String value) {
		if (!isInit()) {
			String lastValue = Feedback.getProperty(key);
			if (lastValue == null) lastValue = "";
			if (!lastValue.equals(value)) {
				Feedback.putProperty(key, value);
			}
		}
	}

	public ArrayList<String> getPropertyArrayList(String key) {
		return new ArrayList<String>(Arrays.asList(Utils.toStringArray(
				Feedback.getProperty(key), ";")));
	}

	public String getProperty(String key) {
		return Feedback.getProperty(key);
	}

	public void initPropertyDefault(String key, String value) {
		Feedback.initPropertyDefault(key, value);
	}

	public abstract void reset();

	private boolean isInit() {
		return isInit;
	}

	public void setInit(boolean b) {
		isInit = b;
	}
	
	public abstract String toXML();
	
	public abstract void fromXML(NodeList nodes);

	public Product getProduct() {
		return getView().getProduct();
	}

	public abstract void setFocus();

	public abstract String getDefaultViewDescription(); 
	
	/**
	 * Escapes &, < and > for XML text, & first so the entities added after it stay intact. For
	 * example, "R&D <b>" becomes "R&amp;D &lt;b&gt;". decode runs on text that the XML parser has
	 * already unescaped, so it reverses only &lt; and &gt;.
	 */
	public String encode(String text) {
		text = Utils.replace(text, "&", "&amp;");
		text = Utils.replace(text, "<", "&lt;");
		text = Utils.replace(text, ">", "&gt;");
		return text;
	}
	
	public String decode(String text) {
		text = Utils.replace(text, "&lt;", "<");
		text = Utils.replace(text, "&gt;", ">");
		return text;
	}
	
}
