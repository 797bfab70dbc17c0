/*
 * Two-item On/Off list that preselects the current value. Selecting reports the list title as the
 * setting name, with true for On; the back command calls settingEditorBack instead.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

// Questa classe è un menu di On/Off per un'impostazione
class OnOffMenu extends List implements CommandListener {

	private final FastFuriousMIDlet midlet;

	OnOffMenu(FastFuriousMIDlet midlet,String settingName,boolean isSettingOn){
		super(settingName,List.IMPLICIT);
		this.midlet = midlet;

		append("On",null);
		append("Off",null);

		if (isSettingOn){
			setSelectedIndex(0,true);
		}else{
			setSelectedIndex(1,true);
		}
		addCommand(new Command("Indietro",Command.BACK,1));
		setCommandListener(this);
	}

	public void commandAction (final Command command,final Displayable d) {
		if (command==SELECT_COMMAND){
			// Index 0 is On, as appended in the constructor.
			midlet.settingEditorSave(getTitle(),getSelectedIndex()==0);
		}else{
			midlet.settingEditorBack();
		}
	}
}
