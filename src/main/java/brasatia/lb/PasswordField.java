package brasatia.lb;

import android.text.InputType;
import android.widget.EditText;

public final class PasswordField {

	public static void showHidePasswordField(boolean hide, EditText edtPassword)
	{
		if (hide == false)  // current situation is to hide password -> show it
		{
			edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else    //  current situation is to show password -> hide it
		{
			edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

}
