/*
 * Reads and writes the static audio settings of the AudioItem held in the inherited theData field:
 * whether the default audio path is used, the URI and the TTS text. When theData is null, getters
 * return false or an empty string and setters do nothing. Setters pass their value through
 * BuilderResources.removeCarriageReturns before storing it. convertURI and convertTTS return the
 * same values as the protected getters.
 */
package com.pridavo.studio.builder.elementconfig.element.audio;

import com.pridavo.studio.builder.core.model.config.AudioItem;
import com.pridavo.studio.builder.core.model.config.StaticAudioItemConfig;
import com.pridavo.studio.builder.core.util.BuilderResources;

public abstract class StaticAudioItemConfigView extends AudioItemConfigView {

	protected boolean isUseDefaultAudioPathSelected() {		
		if (theData == null) {
			return false;
		}
		return ((AudioItem)theData).getAudioItemConfig().isDefaultAudioPathSelected();
	}
	
	protected void setUseDefaultAudioPathSelected(boolean value) {		
		if (theData == null) {
			return;
		}
		((AudioItem)theData).getAudioItemConfig().setDefaultAudioPathSelected(value);
	}

    public String convertURI() {    
        return getURI();
    }
    
    /**
     * The cast requires the item's config to be a StaticAudioItemConfig; any other config type
     * throws ClassCastException here and in the other URI and TTS accessors.
     */
    protected String getURI() {
        if (theData == null) {
            return "";            
        }
        return ((StaticAudioItemConfig)((AudioItem)theData).getAudioItemConfig()).getURI();
    }

    protected void setURI(String uri) {
        if (theData == null) {
            return;
        }
        ((StaticAudioItemConfig)((AudioItem)theData).getAudioItemConfig()).setURI(BuilderResources.removeCarriageReturns(uri));
    }

    public String convertTTS() {    
        return getTTS();
    }
    
    protected String getTTS() {
        if (theData == null) {
            return "";            
        }
        return ((StaticAudioItemConfig)((AudioItem)theData).getAudioItemConfig()).getTTS();
    }

    protected void setTTS(String value) {
        if (theData == null) {
            return;
        }
        ((StaticAudioItemConfig)((AudioItem)theData).getAudioItemConfig()).setTTS(BuilderResources.removeCarriageReturns(value));
    }

}
