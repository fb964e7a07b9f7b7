package com.pridavo.studio.builder.core.searchreplace;

import com.pridavo.studio.builder.core.model.callflow.Action;
import com.pridavo.studio.builder.core.model.callflow.ActionElement;
import com.pridavo.studio.builder.core.model.callflow.ApplicationTransfer;
import com.pridavo.studio.builder.core.model.callflow.Callflow;
import com.pridavo.studio.builder.core.model.callflow.Decision;
import com.pridavo.studio.builder.core.model.callflow.DecisionElement;
import com.pridavo.studio.builder.core.model.callflow.Element;
import com.pridavo.studio.builder.core.model.callflow.ElementGroup;
import com.pridavo.studio.builder.core.model.callflow.Page;
import com.pridavo.studio.builder.core.model.callflow.SubdialogInvoke;
import com.pridavo.studio.builder.core.model.callflow.SubdialogReturn;
import com.pridavo.studio.builder.core.model.callflow.SubdialogStart;
import com.pridavo.studio.builder.core.model.callflow.SubflowCall;
import com.pridavo.studio.builder.core.model.callflow.SubflowReturn;
import com.pridavo.studio.builder.core.model.callflow.SubflowStart;
import com.pridavo.studio.builder.core.model.callflow.VoiceElement;
import com.pridavo.studio.builder.core.model.callflow.VxmlInsert;
import com.pridavo.studio.builder.core.model.callflow.WebService;
import com.pridavo.studio.builder.core.model.config.ActionConfig;
import com.pridavo.studio.builder.core.model.config.ApplicationTransferConfig;
import com.pridavo.studio.builder.core.model.config.ArgumentDataRoot;
import com.pridavo.studio.builder.core.model.config.AudioGroupModel;
import com.pridavo.studio.builder.core.model.config.AudioGroupsRoot;
import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.DataModel;
import com.pridavo.studio.builder.core.model.config.DataRoot;
import com.pridavo.studio.builder.core.model.config.DecisionConfig;
import com.pridavo.studio.builder.core.model.config.ElementConfig;
import com.pridavo.studio.builder.core.model.config.LocalHotlinkConfig;
import com.pridavo.studio.builder.core.model.config.LogModel;
import com.pridavo.studio.builder.core.model.config.LogRoot;
import com.pridavo.studio.builder.core.model.config.ReturnDataRoot;
import com.pridavo.studio.builder.core.model.config.SayItSmartAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.SettingModel;
import com.pridavo.studio.builder.core.model.config.SettingsElementConfig;
import com.pridavo.studio.builder.core.model.config.SettingsRoot;
import com.pridavo.studio.builder.core.model.config.StaticAudioItemConfig;
import com.pridavo.studio.builder.core.model.config.SubflowCallConfig;
import com.pridavo.studio.builder.core.model.config.SubflowReturnConfig;
import com.pridavo.studio.builder.core.model.config.VxmlElementConfig;
import com.pridavo.studio.builder.core.model.config.VxmlInsertConfig;
import com.pridavo.studio.builder.core.model.config.VxmlPropertiesRoot;
import com.pridavo.studio.builder.core.model.config.VxmlPropertyModel;
import com.pridavo.studio.builder.core.model.config.WebServiceConfig;
import com.pridavo.studio.builder.core.model.config.WebServiceInputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceOutputParamData;
import com.pridavo.studio.builder.core.model.config.WebServiceParamIterator;
import com.pridavo.studio.builder.core.model.config.WebServiceParamNode;
import com.pridavo.studio.builder.core.util.BuilderResources;
import com.pridavo.studio.builder.core.util.SubstitutionParser;
import com.pridavo.studio.builder.core.xml.XMLUtilities;

import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Renames references to one element throughout a callflow. Text fields are rewritten through
 * SubstitutionParser, and element names stored as attributes in decision XML are rewritten
 * directly. Blank inputs are skipped, and a blank or null result is never written back, so a
 * replacement never clears a field that had a value (web service parameters and static audio are
 * the stated exceptions below).
 */
public class ProjectSearchReplace {

	private Callflow callflow;
	private String oldElementName;
	private String newElementName;
	private SubstitutionParser substitutionParser;
	private IProgressMonitor progressMonitor;
	
	//XML tags STARTED
	private static final String CALLER_ACTIVITY_TAG = "caller_activity";
	private static final String TIMES_ELEMENT_VISITED_TAG = "times_elemvis";
	private static final String TIMES_ELEMENT_VISITED_EXIT_STATE_TAG = "times_elemvis_exit";
	//XML tags ENDED
	
	public ProjectSearchReplace(Callflow callflow, String oldElementName, String newElementName){
		this.callflow = callflow;
		this.oldElementName = oldElementName;
		this.newElementName = newElementName;
	}

	private Callflow getCallflow(){
		return callflow;
	}
	
	/**
	 * Created on first use and reused for every field in the run.
	 */
	private SubstitutionParser getSubstitutionParser(){
		if (substitutionParser == null){
			substitutionParser = new SubstitutionParser();
		}
		
		return substitutionParser;
	}
	
	/**
	 * The monitor may be null; every progress call in this class is guarded, so the whole walk
	 * also runs headless.
	 */
	public void doSearchReplace(IProgressMonitor monitor){
		progressMonitor = monitor;
		init();
		searchReplace();
		if (progressMonitor != null) {
			progressMonitor.done();
		}
	}

	private void init() {
		int numElements = getCallflow().getAllElements().size();
		
		if (progressMonitor != null){
			// The task size is 1000 units per element plus 1000 more. For example, with 3 elements
			// the total is 4000; after the three worked(1000) calls 3000 have been reported, and
			// done() closes out the rest.
			progressMonitor.beginTask("Performing Search and Replace...", (numElements * 1000) + 1000);
		}
	}
	
	private void searchReplace(){
		List<Page> allPages = getCallflow().getPages();
		Iterator<Page> iter = allPages.iterator();
		Page page;
		// Pages are processed in list order, and each page's elements are processed in list order.
		while (iter.hasNext()){
			page = iter.next();
			if (progressMonitor != null){
				progressMonitor.subTask("Performing Search and Replace on page " + page.getPageName() + "...");
			}
			searchReplacePage(page);
		}
	}

	/**
	 * A null page is skipped silently. This also covers an element group that returns no page.
	 */
	private void searchReplacePage(Page page) {
		if (page == null) {
			return;
		}
		
		List<Element> elements = page.getAllElements();
		int numElements = elements.size();
		Element element;
		for(int i = 0; i < numElements; i++){
			element = elements.get(i);
			if (progressMonitor != null){
				progressMonitor.subTask("Performing Search and Replace on element " + element.getName() + "...");
			}
			searchReplaceElement(page, element);
			if (progressMonitor != null){
				// Progress is reported per element visited, including elements reached through
				// element groups, so the reported amount can pass numElements * 1000 if group
				// contents are not counted in getAllElements().
				progressMonitor.worked(1000);
			}
		}
	}
	
	/**
	 * Dispatch is on the exact type string, not on the class. An element whose type matches none
	 * of these strings is left untouched. Each cast relies on the type string agreeing with the
	 * runtime class, otherwise a ClassCastException is thrown.
	 */
	private void searchReplaceElement(Page page, Element element){
		if (element == null) {
			return;
		}
		
		String type = element.getType();
		if("Action Element".equals(type)){
			searchReplaceElementConfig(((ActionElement)element).getElementConfig());
		}else if("Decision Element".equals(type)){
			searchReplaceElementConfig(((DecisionElement)element).getElementConfig());
		}else if("Voice Element".equals(type)){
			searchReplaceElementConfig(((VoiceElement)element).getElementConfig());
		}else if("Action".equals(type)){
			searchReplaceAction((Action)element);
		}else if("Decision".equals(type)){
			searchReplaceDecision((Decision)element);
		}else if("VoiceXML Insert".equals(type)){
			searchReplaceVxmlInsert((VxmlInsert)element);
		}else if("Application Transfer".equals(type)){
			searchReplaceAppTransfer((ApplicationTransfer)element);
		}else if("Element Group".equals(type)){
			// An element group recurses into its own page, so groups nested inside groups are
			// walked to any depth.
			searchReplaceElementGroup((ElementGroup)element);
		}else if("Subdialog Start".equals(type)){
			searchReplaceElementConfig(((SubdialogStart)element).getElementConfig());
		}else if("Subdialog Return".equals(type)){
			searchReplaceElementConfig(((SubdialogReturn)element).getElementConfig());
		}else if("Subdialog Invoke".equals(type)){
			searchReplaceElementConfig(((SubdialogInvoke)element).getElementConfig());
		}else if("Web Service".equals(type)){
			searchReplaceWebService((WebService)element);
		}else if("Subflow Start".equals(type)){
			searchReplaceSubflowStart((SubflowStart)element);
		}else if("Subflow Return".equals(type)){
			searchReplaceSubflowReturn((SubflowReturn)element);
		}else if("Subflow Call".equals(type)){
			searchReplaceSubflowCall((SubflowCall)element);
		}
	}
	
	/**
	 * Rewrites every argument value of a subflow call. The config must be a SubflowCallConfig with
	 * a non-null argument root.
	 */
	private void searchReplaceSubflowCall(SubflowCall element) {
		SubflowCallConfig config = (SubflowCallConfig)element.getElementConfig();
		ArgumentDataRoot argDataRoot = config.getArgumentDataRoot();
		List<DataModel> dmList = argDataRoot.getDataModelList();
		DataModel dm = null;
		String value = null;
		String newValue = null;
		
		//iterate through each Argument data model
		Iterator<DataModel> it = dmList.iterator();
		while(it.hasNext()) {
			dm = it.next();
			value = dm.getValue();
			
			//skip null or empty values
			if (value == null || value.trim().length() <= 0) {
				continue;
			}
			
			newValue = getSubstitutionParser().searchAndReplace(value, oldElementName, newElementName);
			
			//skip null or empty results
			if (newValue == null || newValue.trim().length() <= 0) {
				continue;
			}
			
			dm.setValue(newValue);
		}
	}

	/**
	 * Same rules as subflow call arguments, applied to the return values.
	 */
	private void searchReplaceSubflowReturn(SubflowReturn element) {
		SubflowReturnConfig config = (SubflowReturnConfig)element.getElementConfig();
		ReturnDataRoot retDataRoot = config.getReturnDataRoot();
		List<DataModel> dmList = retDataRoot.getDataModelList();
		DataModel dm = null;
		String value = null;
		String newValue = null;
		
		//iterate through each Return data model
		Iterator<DataModel> it = dmList.iterator();
		while(it.hasNext()) {
			dm = it.next();
			value = dm.getValue();
			
			//skip null or empty values
			if (value == null || value.trim().length() <= 0) {
				continue;
			}
			
			newValue = getSubstitutionParser().searchAndReplace(value, oldElementName, newElementName);
			
			//skip null or empty results
			if (newValue == null || newValue.trim().length() <= 0) {
				continue;
			}
			
			dm.setValue(newValue);
		}
	}

	private void searchReplaceSubflowStart(SubflowStart element) {
		//NA
	}

	/**
	 * Returns the same object it was given; the caller ignores the result.
	 */
	private Action searchReplaceAction(Action action) {
		ActionConfig actionConfig = (ActionConfig)action.getElementConfig();
		String actionSrc = actionConfig.getActionSrc();
		
		//skip null values
		if (actionSrc == null || actionSrc.trim().length() <= 0) {
			return action;
		}
		String newActionSrc = getSubstitutionParser().searchAndReplace(actionSrc, oldElementName, newElementName);
		
		//skip null or empty results
		if (newActionSrc == null || newActionSrc.trim().length() <= 0) {
			return action;
		}
		actionConfig.setActionSrc(newActionSrc);
		
		return action;
	}

	private Decision searchReplaceDecision(Decision decision) {
		DecisionConfig decisionConfig = (DecisionConfig)decision.getElementConfig();
		String decisionSrc = decisionConfig.getDecisionSrc();
		
		//do the source value first skipping null values
		if (decisionSrc != null && decisionSrc.trim().length() > 0) {
			String newDecisionSrc = getSubstitutionParser().searchAndReplace(decisionSrc, oldElementName, newElementName);
			
			//skip null or empty results
			if (newDecisionSrc != null && newDecisionSrc.trim().length() > 0) {
				decisionConfig.setDecisionSrc(newDecisionSrc);
			}
		}
		
		//then the decision XML, which also holds element names
		String decisionType = decisionConfig.getDecisionType();
		if ("Decision Editor".equals(decisionType) || "XML".equals(decisionType)){
			searchReplaceDecisionXML(decisionConfig);
		}
		
		return decision;
	}

	/**
	 * Element names in decision XML are plain attributes rather than substitution tags, so they
	 * are matched by comparing the whole attribute value, ignoring case, and replaced outright. A
	 * name that only contains the old name as a substring is not touched.
	 */
	private DecisionConfig searchReplaceDecisionXML(DecisionConfig decisionConfig) {
		String decisionXML = decisionConfig.getDecisionXML();
		
		//if there is no XML value to check against, then skip it
		if (decisionXML == null || decisionXML.trim().length() <= 0) {
			return decisionConfig;
		}
		
		//initializing the values that will be used in the XML parsing
		boolean isUpdated = false;
		String newDecisionXML = null;
		
		// The whole document is parsed, and the DOM is modified in place. It is serialized back
		// only when something changed, so an unchanged decision keeps its stored text exactly.
		Document decisionXMLDoc = XMLUtilities.parseDocument(decisionXML);
		
		NodeList elementDataList = decisionXMLDoc.getElementsByTagName("data");
		org.w3c.dom.Element elementNode = null;
		String localElementName;
		// getElementsByTagName finds "data" tags at any depth, not only under the root.
		for (int s = 0; s < elementDataList.getLength(); s++) {
			elementNode = (org.w3c.dom.Element)XMLUtilities.getChildTag("element", elementDataList.item(s));
			
			//skipping if null
			if (elementNode == null) {
				continue;
			}
			
			localElementName = elementNode.getAttribute("name");
			// Matching here ignores case, so "Menu" and "menu" both match an old name of "menu".
			if (oldElementName.equalsIgnoreCase(localElementName)){
				elementNode.setAttribute("name", newElementName);
				isUpdated = true;
			}
		}
		
		// Caller activity entries refer to elements by name too, so those references are renamed
		// as well.
		NodeList callerActivityList = decisionXMLDoc.getElementsByTagName(CALLER_ACTIVITY_TAG);
		org.w3c.dom.Element times_elemvisNode = null;
		org.w3c.dom.Element times_elemvisExitNode = null;
		for (int s = 0; s < callerActivityList.getLength(); s++) {
			// Each caller_activity may hold a times_elemvis entry, a times_elemvis_exit entry,
			// both or neither. Each is checked on its own.
			times_elemvisNode = (org.w3c.dom.Element)XMLUtilities.getChildTag(TIMES_ELEMENT_VISITED_TAG, callerActivityList.item(s));
			
			//in view of null check
			if (times_elemvisNode != null) {
				//update the element referenced by "times elemvis"
				localElementName = times_elemvisNode.getAttribute("element");
				if (oldElementName.equalsIgnoreCase(localElementName)){
					times_elemvisNode.setAttribute("element", newElementName);
					isUpdated = true;
				}
			}
			
			times_elemvisExitNode = (org.w3c.dom.Element)XMLUtilities.getChildTag(TIMES_ELEMENT_VISITED_EXIT_STATE_TAG, callerActivityList.item(s));
			
			//in view of null check
			if (times_elemvisExitNode != null) {
				//update the element referenced by "times elemvis exit"
				localElementName = times_elemvisExitNode.getAttribute("element");
				if (oldElementName.equalsIgnoreCase(localElementName)){
					times_elemvisExitNode.setAttribute("element", newElementName);
					isUpdated = true;
				}
			}
		}
		
		//conversion errors are ignored, leaving the XML unchanged
		if (isUpdated) {
			// If serialization fails or yields blank text, the stored XML is kept even though the
			// DOM was changed.
			newDecisionXML = null;
			try {
				newDecisionXML = XMLUtilities.convertDOMToString(decisionXMLDoc.getDocumentElement()); 
			} catch (TransformerConfigurationException e) {
			} catch (TransformerException e) {
			}
		
			if (newDecisionXML != null && newDecisionXML.trim().length() > 0) {
				// Carriage returns are removed before the XML is stored.
				decisionConfig.setDecisionXML(BuilderResources.removeCarriageReturns(newDecisionXML));
			}
		}
		
		return decisionConfig;
	}

	private VxmlInsert searchReplaceVxmlInsert(VxmlInsert vxmlInsert) {
		VxmlInsertConfig vxmlInsertConfig = (VxmlInsertConfig)vxmlInsert.getElementConfig();
		String vxmlInsertSrc = vxmlInsertConfig.getVxmlInsertSrc();
		
		//skip null values
		if (vxmlInsertSrc == null || vxmlInsertSrc.trim().length() <= 0) {
			return vxmlInsert;
		}
		String newVxmlInsertSrc = getSubstitutionParser().searchAndReplace(vxmlInsertSrc, oldElementName, newElementName);
		
		//skip null or empty results
		if (newVxmlInsertSrc == null || newVxmlInsertSrc.trim().length() <= 0) {
			return vxmlInsert;
		}
		vxmlInsertConfig.setVxmlInsertSrc(newVxmlInsertSrc);
		
		return vxmlInsert;
	}

	/**
	 * The destination is rewritten only when non-blank, and only a non-blank result is stored.
	 */
	private ApplicationTransfer searchReplaceAppTransfer(ApplicationTransfer appTransfer) {
		ApplicationTransferConfig applicationTransferConfig = (ApplicationTransferConfig)appTransfer.getElementConfig();
		
		String destination = applicationTransferConfig.getDestination();
		
		//skip null values
		if (destination == null || destination.trim().length() <= 0) {
			return appTransfer;
		}
		String newDestination = getSubstitutionParser().searchAndReplace(destination, oldElementName, newElementName);
		
		//skip null or empty results
		if (newDestination == null || newDestination.trim().length() <= 0) {
			return appTransfer;
		}
		applicationTransferConfig.setDestination(newDestination);
		return appTransfer;
	}
	
	private ElementGroup searchReplaceElementGroup(ElementGroup elemGroup) {
		searchReplacePage(elemGroup.getElementGroupPage());
		return elemGroup;
	}
	
	/**
	 * Input and output parameters sit in separate try blocks. A failure while parsing or
	 * rebuilding one side leaves that side's stored config as it was and does not stop the other
	 * side or the credential pass.
	 */
	private void searchReplaceWebService(WebService webService){
		WebServiceConfig config = (WebServiceConfig)webService.getElementConfig();
		WebServiceInputParamData inputParamData = null;
		
		/*
		 * Parse the Web Service's input parameter config, since we really don't know the values
		 * of input parameters from the start.
		 */
		try{
			// Parameters are rebuilt from the WSDL and the active message, then filled from the
			// stored config. This way the iterator sees the real parameter nodes and their values.
			inputParamData = new WebServiceInputParamData(config.getWSDLFile(), config.getActiveInputMessage());
			org.w3c.dom.Element inputParamConfig = config.getInputParamConfig();
			inputParamData.fromXML(inputParamConfig);
			
			/* Then search through and replace whatever we find */
			WebServiceParamIterator it = inputParamData.getIterator();
			searchReplaceWebServiceParamSubstitutions(it);
		
		
			/* 
			 * And then create and set the replaced data
			 */
			config.setInputParamConfig((org.w3c.dom.Element)inputParamData.toXML(XMLUtilities.createDocument()));
			
		}catch(Exception e){}
		
		WebServiceOutputParamData outputParamData = null;
		
		/*
		 * Parse the Web Service's output parameter config, since we really don't know the values
		 * of output parameters from the start.
		 */
		try{
			outputParamData = new WebServiceOutputParamData(config.getWSDLFile(), config.getActiveOutputMessage());
			org.w3c.dom.Element outputParamConfig = config.getOutputParamConfig();
			outputParamData.fromXML(outputParamConfig);
			
			/* Then search through and replace whatever we find */
			WebServiceParamIterator it = outputParamData.getIterator();
			searchReplaceWebServiceParamSubstitutions(it);
		
		
			/* 
			 * And then create and set the replaced data
			 */
			config.setOutputParamConfig((org.w3c.dom.Element)outputParamData.toXML(XMLUtilities.createDocument()));
			
		}catch(Exception e){}
		
		/* Search and replace the username and password in case they use substitutions */
		searchReplaceWebServiceGeneralRuntimeSettings(config);
	}
	
	/**
	 * Only null values and null results are skipped here. An empty value is still passed to the
	 * parser, and an empty result is written, unlike most other fields in this class.
	 */
	private void searchReplaceWebServiceParamSubstitutions(WebServiceParamIterator it){
		WebServiceParamNode node = null;
		String value = "";
		String newValue = null;
		
		while(it.hasNext()){
			node = it.next();
			value = node.getValue();
			
			//make sure the value is not null before processing 
			if (value != null){
				newValue = getSubstitutionParser().searchAndReplace(value, oldElementName, newElementName);
				
				//make sure the result is not null before setting it
				if (newValue != null){
					node.setValue(newValue);
				}				
			}
		}
	}
	
	private WebServiceConfig searchReplaceWebServiceGeneralRuntimeSettings(WebServiceConfig config){
		String username = config.getUsername();
		
		//if we have a username to check
		if (username != null && username.trim().length() > 0){
			String newUsername = getSubstitutionParser().searchAndReplace(username, oldElementName, newElementName);
			
			//make sure the result is not null or empty before setting it
			if (newUsername != null && newUsername.trim().length() > 0){
				config.setUsername(newUsername);
			}				
		}
		
		//only need to do the password check if the setting to use the password as substitution is set
		if (config.getUsePasswordSubstitution()){
			String password = config.getPassword(); 
			
			//if we have a password to check
			if (password != null && password.trim().length() > 0){
				String newPassword = getSubstitutionParser().searchAndReplace(password, oldElementName, newElementName);
				
				//make sure the result is not null or empty before setting it
				if (newPassword != null && newPassword.trim().length() > 0){
					config.setPassword(newPassword);
				}				
			}			
		}
		
		return config;
	}
	
	/**
	 * Updates the given element configuration object.
	 * 
	 * @param config object
	 */
	private void searchReplaceElementConfig(ElementConfig config){
		if (config instanceof SettingsElementConfig){
			SettingsElementConfig seConfig = (SettingsElementConfig)config;
			searchReplaceGeneralTab(seConfig);
			searchReplaceSettingsTab(seConfig);
			searchReplaceDataTab(seConfig.getElementDataRoot());
			// Element data and session data follow the same rules, so both go through the same
			// method.
			searchReplaceDataTab(seConfig.getSessionDataRoot());
			
			if (seConfig instanceof VxmlElementConfig){
				VxmlElementConfig veConfig = (VxmlElementConfig)seConfig;
				searchReplaceProperty(veConfig);
				searchReplaceAudioGroupsRoot(veConfig);
				searchReplaceLocalHotlinks(veConfig);
			}
		}
	}

	/**
	 * Processes the dynamic source, the log data and the UID.
	 * 
	 * @param seConfig
	 * @return
	 */
	private SettingsElementConfig searchReplaceGeneralTab(SettingsElementConfig seConfig){
		String dynamicSrc;
		String newDynamicSrc;
		
		//only set the Dynamic Src if the element is dynamic
		if (seConfig.isDynamic()){
			dynamicSrc = seConfig.getDynamicSrc();
			
			//skip null values
			if (dynamicSrc == null || dynamicSrc.trim().length() <= 0) {
				//do nothing
			}else{
				newDynamicSrc = getSubstitutionParser().searchAndReplace(dynamicSrc, oldElementName, newElementName);
				
				//skip null or empty results
				if (newDynamicSrc != null && newDynamicSrc.trim().length() > 0){
					seConfig.setDynamicSrc(newDynamicSrc);
				}
			}
		}

		
		/**
		 * Replace within the log data values
		 */
		LogRoot logRoot = seConfig.getLogRoot();
		List<DataModel> logModelList = logRoot.getDataModelList();
		int logModelSize = logModelList.size(); 
		LogModel logModel;
		String logValue;
		String newLogValue;
		for (int i = 0; i < logModelSize; i++){
			// Every entry of the log root is expected to be a LogModel; any other DataModel here
			// throws ClassCastException.
			logModel = (LogModel)logModelList.get(i);
			logValue = logModel.getValue();
			
			//skip null values
			if (logValue == null || logValue.trim().length() <= 0) {
				continue;
			}
			newLogValue = getSubstitutionParser().searchAndReplace(logValue, oldElementName, newElementName);
			
			//skip null or empty results
			if (newLogValue == null || newLogValue.trim().length() <= 0){
				//do nothing
			}else{
				logModel.setValue(newLogValue);
			}
		}
		
		/**
		 * If the configuration has a UID then we'll need to check to see if
		 * we need to substitute any values from the UID. 
		 */
		if (seConfig.hasUID()){
			String uid = seConfig.getUID();
			
			//skip null values
			if (uid == null || uid.trim().length() <= 0) {
				//do nothing
			}else{
				String newUid = getSubstitutionParser().searchAndReplace(uid, oldElementName, newElementName);
				
				//skip null or empty results
				if (newUid == null || newUid.trim().length() <= 0) {
					//do nothing
				}else{
					seConfig.setUID(newUid);
				}
			}
		}


		
		return seConfig;
	}

	/**
	 * Set to process only active nodes STARTED
	 * 
	 * @param seConfig
	 * @return
	 */
	private SettingsElementConfig searchReplaceSettingsTab(SettingsElementConfig seConfig){
		SettingsRoot settingsRoot = seConfig.getSettingsRoot();
		// Only the active list is read. Entries that still report inactive are skipped as well.
		List<SettingModel> settingModelList = settingsRoot.getActiveSettingModelList();
		
		//set up the node model elements
		SettingModel settingModel;

		int settingModelSize = settingModelList.size(); 
		for (int i = 0; i < settingModelSize; i++){
			settingModel = settingModelList.get(i);
			
			//skip this setting model if it is not active
			if (!settingModel.isActive()){
				continue;
			}
			
			String settingValue = settingModel.getCurrentValue();
			String newSettingValue;
			
			//only do the substitution if it is allowed for the node to do substitutions
			if (settingModel.allowSubstitution()){
				newSettingValue = getSubstitutionParser().searchAndReplace(settingValue, oldElementName, newElementName);
				
				//skip null or empty results
				if (newSettingValue == null || newSettingValue.trim().length() <= 0){
					continue;
				}
				settingModel.setCurrentValue(newSettingValue);
			}
		}
		return seConfig;
	}
	//Set to process only active nodes FINISHED
	
	/**
	 * Since the element data boxes allow each line to be an
	 * individual set, we'll look at each line
	 * 
	 * @param elementDataRoot
	 * @return
	 */
	private DataRoot searchReplaceDataTab(DataRoot elementDataRoot){
		List<DataModel> dataModelList = elementDataRoot.getDataModelList();
		DataModel dataModel = null;
		String newDataModel = null;
		int numModels = dataModelList.size();
		for (int i = 0; i < numModels; i++){
			dataModel = dataModelList.get(i);
			// The value is passed to the parser without a null or blank check. Only the result is
			// checked before it is stored.
			newDataModel = getSubstitutionParser().searchAndReplace(dataModel.getValue(), oldElementName, newElementName);
			
			//skip null or empty results
			if (newDataModel == null || newDataModel.trim().length() <= 0){
				continue;
			}
			dataModel.setValue(newDataModel);
		}
		return elementDataRoot;
	}
	
	private VxmlElementConfig searchReplaceProperty(VxmlElementConfig veConfig){
		VxmlPropertiesRoot vxmlPropsRoot;
		List<DataModel> vxmlPropertyModelList;
		int vxmlPropertyModelSize;
		VxmlPropertyModel vxmlPropertyModel;
		
		vxmlPropsRoot = veConfig.getVxmlPropertiesRoot();
		vxmlPropertyModelList = vxmlPropsRoot.getDataModelList();
		vxmlPropertyModelSize = vxmlPropertyModelList.size();
		for (int i = 0; i < vxmlPropertyModelSize; i++){
			vxmlPropertyModel = (VxmlPropertyModel)vxmlPropertyModelList.get(i);
			String vxmlPropValue = vxmlPropertyModel.getValue();
			
			//skip null values
			if (vxmlPropValue == null || vxmlPropValue.trim().length() <= 0) {
				continue;
			}
			String newVxmlPropValue = getSubstitutionParser().searchAndReplace(vxmlPropValue, oldElementName, newElementName);
			
			//skip null or empty results
			if ((newVxmlPropValue == null) || (newVxmlPropValue.trim().length() <= 0)){
				//do nothing
			}else{
				vxmlPropertyModel.setValue(newVxmlPropValue);
			}
		}
		return veConfig;
	}
	
	private VxmlElementConfig searchReplaceAudioGroupsRoot(VxmlElementConfig veConfig){
		AudioGroupsRoot defaultAudioGroupsRoot;
		List<String> audioGroupLanguageList;
		int size;
		String language;
		AudioGroupsRoot customAudioGroupsRoot;
		
		//process the Default Audio Groups for this element, even if this is a custom element
		defaultAudioGroupsRoot = veConfig.getAudioGroupsRoot();
		searchReplaceAudioGroups(defaultAudioGroupsRoot);
		
		
		//process all other languages
		audioGroupLanguageList = veConfig.getAudioGroupLanguageList();
		size = audioGroupLanguageList.size();
		language = null;
		customAudioGroupsRoot = null;
		
		for (int i = 0; i < size; i++){
			language = audioGroupLanguageList.get(i);
			customAudioGroupsRoot = veConfig.getAudioGroupsRoot(language);
			
			//skip null values
			if (customAudioGroupsRoot == null) {
				continue;
			}
			
			searchReplaceAudioGroups(customAudioGroupsRoot);
		}
		
		return veConfig;
	}
	
	private void searchReplaceAudioGroups(AudioGroupsRoot audioGroupsRoot){
		List<AudioGroupModel> audioGroupModelList;
		int audioGroupModelSize;
		AudioGroupModel audioGroupModel;
		List<AudioItem> audioItems;
		int audioItemsSize;
		AudioItem audioItem;
		String audioItemType;
		
		// Only active audio groups are read, and a group that still reports inactive is skipped.
		audioGroupModelList = audioGroupsRoot.getActiveAudioGroupModelList();
		audioGroupModelSize = audioGroupModelList.size();
		for(int i = 0; i < audioGroupModelSize; i++){
			audioGroupModel = audioGroupModelList.get(i);
			
			//skip this audio group model if it is not active
			if (!audioGroupModel.isActive()){
				continue;
			}
			
			audioItems = audioGroupModel.getAudioItems();
			audioItemsSize = audioItems.size();
			for (int j = 0; j < audioItemsSize; j++){
				audioItem = audioItems.get(j);
				// Each item dispatches on its current config type. A type other than "static" or
				// "say_it_smart" is left unchanged.
				audioItemType = audioItem.getAudioItemConfig().getType();
				searchReplaceAudioItem(audioItem, audioItemType);
			}
		}
	}
	
	private void searchReplaceAudioItem(AudioItem audioItem, String audioItemType){
		StaticAudioItemConfig config;
		SayItSmartAudioItemConfig previousSISConfig;
		SayItSmartAudioItemConfig sisConfig;
		StaticAudioItemConfig previousStaticConfig;
		
		//static type
		if ("static".equals(audioItemType)){
			config = (StaticAudioItemConfig)audioItem.getAudioItemConfig();
			searchReplaceStaticAudioItem(config);
			
			//we want to process the previously set SISConfig
			previousSISConfig = (SayItSmartAudioItemConfig)audioItem.getPreviousSISConfig();
			
			//skip null values
			if (previousSISConfig != null) {
				searchReplaceSayItSmartAudioItem(previousSISConfig);
			}
			
		//say it smart type
		}else if ("say_it_smart".equals(audioItemType)){
			sisConfig = (SayItSmartAudioItemConfig)audioItem.getAudioItemConfig();
			searchReplaceSayItSmartAudioItem(sisConfig);
			
			//we want to process the previously set StaticConfig
			previousStaticConfig = (StaticAudioItemConfig)audioItem.getPreviousStaticConfig();
			
			//skip null values
			if (previousStaticConfig != null) {
				searchReplaceStaticAudioItem(previousStaticConfig);
			}
		}
	}
	
	/**
	 * For URI and TTS only a null result is skipped, so an empty result replaces the stored value.
	 */
	private void searchReplaceStaticAudioItem(StaticAudioItemConfig config){
		String uri = config.getURI();
		String tts = config.getTTS();
		String newURI = null;
		String newTTS = null;
		
		//skip null values
		if (uri == null || uri.trim().length() <= 0) {
			//do nothing
		}else{
			newURI = getSubstitutionParser().searchAndReplace(uri, oldElementName, newElementName);
			
			//skip null results
			if (newURI == null){
				//do nothing
			}else{
				config.setURI(newURI);
			}
		}
		
		//skip null values
		if (tts == null || tts.trim().length() <= 0) {
			//do nothing
		}else{
			newTTS = getSubstitutionParser().searchAndReplace(tts, oldElementName, newElementName);
			
			//skip null results
			if (newTTS == null){
				//do nothing
			}else{
				config.setTTS(newTTS);
			}
		}
	}
	
	/**
	 * The four say-it-smart fields are handled independently. A blank field or a blank result
	 * leaves that field as it was.
	 */
	private void searchReplaceSayItSmartAudioItem(SayItSmartAudioItemConfig config){
		String sisData = config.getSayItSmartData();
		String sisAudioPath = config.getSayItSmartAudioPath();
		String sisAudioFileset = config.getSayItSmartAudioFileset();
		String sisAudioType = config.getSayItSmartAudioType();
		
		String newSisData;
		String newSisAudioPath;
		String newSisAudioFileset;
		String newSisAudioType;
		
		//skip null values
		if (sisData == null || sisData.trim().length() <= 0) {
			//do nothing
		}else{
			newSisData = getSubstitutionParser().searchAndReplace(sisData, oldElementName, newElementName);
			
			//skip null or empty results
			if (newSisData == null || newSisData.trim().length() <= 0) {
				//do nothing
			}else{
				config.setSayItSmartData(newSisData);
			}
		}

		
		//skip null/empty values
		if (sisAudioFileset == null || sisAudioFileset.trim().length() <= 0) {
			//do nothing
		}else{
			newSisAudioFileset = getSubstitutionParser().searchAndReplace(sisAudioFileset, oldElementName, newElementName);
			
			//skip null or empty results
			if (newSisAudioFileset == null || newSisAudioFileset.trim().length() <= 0) {
				//do nothing
			}else{
				config.setSayItSmartAudioFileset(newSisAudioFileset);
			}
		}
		
		//skip null/empty values
		if (sisAudioPath == null || sisAudioPath.trim().length() <= 0) {
			//do nothing
		}else{
			newSisAudioPath = getSubstitutionParser().searchAndReplace(sisAudioPath, oldElementName, newElementName);
			
			//skip null or empty results
			if (newSisAudioPath == null || newSisAudioPath.trim().length() <= 0) {
				//do nothing
			}else{
				config.setSayItSmartAudioPath(newSisAudioPath);
			}
		}
		
		//skip null/empty values
		if (sisAudioType == null || sisAudioType.trim().length() <= 0) {
			//do nothing
		}else{
			newSisAudioType = getSubstitutionParser().searchAndReplace(sisAudioType, oldElementName, newElementName);
			
			//skip null or empty results
			if (newSisAudioType == null || newSisAudioType.trim().length() <= 0) {
				//do nothing
			}else{
				config.setSayItSmartAudioType(newSisAudioType);
			}
		}
	}
	
	private VxmlElementConfig searchReplaceLocalHotlinks(VxmlElementConfig veConfig){
		List<LocalHotlinkConfig> localHotlinks = veConfig.getEventsList().getList();
		LocalHotlinkConfig tempLocalHotlinkConfig = null;
		
		String dtmfGrammarType = "";
		String speechGrammarType = "";
		String dtmfGrammar = "";
		String speechGrammar = "";
		String eventToThrow = "";
		
		int numLocalHotlinks = localHotlinks.size();
		for (int i = 0; i < numLocalHotlinks; i++){
			tempLocalHotlinkConfig = localHotlinks.get(i);
			dtmfGrammarType = tempLocalHotlinkConfig.getDtmfGrammarType();
			speechGrammarType = tempLocalHotlinkConfig.getSpeechGrammarType();
			
			// A grammar type of "-" skips the grammar value entirely.
			if (!"-".equals(dtmfGrammarType)){
				dtmfGrammar = tempLocalHotlinkConfig.getDtmfGrammarValue();
				
				//only do the special handling if the dtmf grammar value contains any of the defined tags
				if (getSubstitutionParser().containsTags(dtmfGrammar)){
					String newDtmfGrammar = getSubstitutionParser().searchAndReplace(dtmfGrammar, oldElementName, newElementName);
					
					//skip null or empty results
					if (newDtmfGrammar == null || newDtmfGrammar.trim().length() <= 0) {
						//do nothing
					}else{
						tempLocalHotlinkConfig.setDtmfGrammarValue(newDtmfGrammar);
					}
				}
			}
			
			if (!"-".equals(speechGrammarType)){
				speechGrammar = tempLocalHotlinkConfig.getSpeechGrammarValue();
				
				//only do the special handling if the speech grammar value contains any of the defined tags
				if (getSubstitutionParser().containsTags(speechGrammar)){
					String newSpeechGrammar = getSubstitutionParser().searchAndReplace(speechGrammar, oldElementName, newElementName);
					
					//skip null or empty results
					if (newSpeechGrammar == null || newSpeechGrammar.trim().length() <= 0) {
						//do nothing
					}else{
						tempLocalHotlinkConfig.setSpeechGrammarValue(newSpeechGrammar);
					}
				}
			}
			
			// The event name is considered only for hotlinks that throw an event.
			if (tempLocalHotlinkConfig.isThrowsEvent()){
				eventToThrow = tempLocalHotlinkConfig.getEventName();
				
				//only do the special handling if the event name contains any of the defined tags
				if (getSubstitutionParser().containsTags(eventToThrow)){
					String newEventToThrow = getSubstitutionParser().searchAndReplace(eventToThrow, oldElementName, newElementName);
					
					//skip null or empty results
					if (newEventToThrow == null || newEventToThrow.trim().length() <= 0) {
						//do nothing
					}else{
						tempLocalHotlinkConfig.setEventName(newEventToThrow);
					}
				}
			}
		}
		return veConfig;
	}
}
