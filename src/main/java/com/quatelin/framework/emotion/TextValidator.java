/*
 * Validation helpers for user input, built on two parts. The first is a table of regular
 * expressions, which maskBadWords uses to replace matches and isClean uses to detect any match.
 * The second is a set of field checks that read an EditText and return true when the text passes.
 * On failure the checks usually move focus to the field and show a toast built from a string
 * resource. The methods are static, share only the pattern table, and need no call order.
 */
package com.quatelin.framework.emotion;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Responsible for the text input validation
 */
public final class TextValidator {
    /**
     * Every entry is a regular expression, not a literal word. The first entries match URL
     * schemes, digit runs and groups such as phone numbers, dotted four-number groups, and email
     * or domain text ending in com, net, cn or org. The rest are words and phrases. Those padded
     * with spaces match only as separate words, and all matching is case-sensitive, so uppercase
     * text is not caught.
     */
    private static String badWords[] = {
    	"http://|HTTP://",
    	"https://|HTTPS://",
        "ftp://|FTP://",
        "(\\d{3,4}+[-|\\s])*\\d{5,11}",
        "\\d+\\.\\d+\\.\\d+\\.\\d+",
        "(\\d{1,}+[-|\\s]{1,}){3,}+(\\d{1,})*",
        "(\\d{3,}+[\\n|\\r]{1,}){1,}+(\\d{1,})*",
        "([0-9a-zA-Z])*[0-9a-zA-Z]+@([-0-9a-zA-Z]+[\\s]{0,}+[.]+[\\s]{0,})+(com|net|cn|org)",
        "([0-9a-zA-Z]+[-._+&])*([0-9a-zA-Z]+[\\s]{0,}+[.]+[\\s]{0,})+(com|net|cn|org)",
        " suck ",
        " sucking ",
        " ass ",
        " fuck ",
        " tits ",
        " nipples ",
        " horny ",
        " pussy ",
        " cock ",
        " clit ",
        " cum ",
        " naked ",
        " dick ",
        "make love",
        "climax",
        " penis ",
        " vagina ",
        " lick ",
        "making love",
        "lick your cock",
        "stroke my cock",
        " wet ",
        "squeeze your tits",
        "lick your breasts",
        "rub your pussy",
        "rubbing my cock",
        "rub my balls",
        "moan for you",
        "feeling horny",
        "masturbate myself",
        "talking dirty to me",
        "eat your wet pussy",
        "sucking your hot wet pink pussy",
        "slide my tounge in side you",
        "fucking you deep with my tongue",
        "lick your tight asshole",
        "sliding my finger in your tight pink pussy",
        "feel my hot tounge deep in your asshole",
        "lick my wet pussy",
        "drink the juice out of my pussy",
        "give me pussy",
        "give you the wet pussy",
        "oral sex",
        "sucking your hot sweet wet pussy",
        "let my toung fuck you",
        "fuck me",
        "push your tight wet pussy down on my face",
        "put my hands on your sweet little hips",
        "anal sex",
        "slide my cock in your ass",
        "sliding my cock in n out of your tight asshole",
        "fuck your hot ass",
        "fingering your tight pink pussy",
        "my cum is squirting out the side of my cock",
        "give you blow job",
        "my soft tongue working on your cock",
        "stroke yourself",
        "do 69",
        "my mouth suck your cock",
        "feel my cock in your mouth",
        "hot sticky load",
        "your hot wet juice",
        "havin a orgasam",
        "lick you",
        "fuck you hard",
        "fuck you deeply",
        "shoot my hot load",
        "have a orgasam",
        "squirt out",
        "swallow your love juice",
        "flirting making love",
        "doggy position",
        "69 position",
        "cum together",
        "suck nipples",
        "my fingers enter between lips to find your clit",
        "rub your clit",
        "kiss pussy",
        "enter a finger in pussy",
        "touch cock",
        "swallow your juice",
        "fuked in ass",
        "suck me",
        "sucking me",
        "suck you",
        "want my juice",
        "drink your orgasm",
        "fuck you pussy and vibratre in your ass together",
        "my tongue is dancing on you penis",
        "my pussy is wet",
        "cum in my mouth",
        "drink my cum",
        "fuck your ass",
        "make sex",
        "join me in my bed",
        "between your legs",
        "my fingertips brushing over your breasts",
        "slipping between your legs",
        "my fingertips slide over your moist pussy",
        "taste your love juices",
        "suck on my dick",
        "slide my big strong cock in your pussy",
        "ram you hard and fast",
        "spread your legs",
        "lick your juice",
        "wet and juicy",
        "your vagina",
        "fucking",
        "shit",
        "fucked"
    };

    public static String maskBadWords(String message) {
        // Padding lets space-bounded entries match at the very start or end of the message. For
        // example, "you ass now" becomes " you ass now ", and the spaces are consumed with the
        // word, giving "you******now".
        message = " " + message + " ";
        for (int i = 0; i < badWords.length; i++) {
            // Patterns run in array order on the already-masked text, so earlier replacements
            // change what later patterns can see.
            message = message.replaceAll(badWords[i], "******");
        }
        // Removes the added padding along with any outer spaces in the original message.
        return message.trim();
    }
    
    /**
     * Check phone number length format
     */
    public static boolean checkPhone(Context context, EditText edPhone){
    	// A null field returns false without showing a toast.
    	if(edPhone != null){
    		String phone = edPhone.getText().toString().trim();
    		// The empty case shows a toast but, unlike the length case, does not request focus.
    		if(phone.equals("")){
                ToastUtil.showToast(context, R.string.msg_phone_empty, Toast.LENGTH_SHORT);
				return false;
    		}//end if
    		// Only the length is checked, 5 to 20 characters of any kind. "1234" fails and "12345"
    		// passes.
    		if(phone.length() < 5 || phone.length() > 20 ){
    			edPhone.requestFocus();
                UiUtils.showToast(context,  context.getResources().getString(R.string.msg_phone_length_error));
				return false;
    		}//end if
    		return true;
    	}//end if
		return false;
    }

    /**
     * Checks if there is no empty EditText for input
     */
    public static boolean checkNotEmpty(Context context, EditText txtEdit, int RId) {
        // Text made only of whitespace counts as empty. A null field returns false silently.
        if (txtEdit != null) {
            if (txtEdit.getText().toString().trim().length() > 0) {
                return true;
            } else {
                txtEdit.requestFocus();
                // When a resource is 0, it empty hints are no longer displayed
                if (RId != 0) {
                    UiUtils.showToast(context, context.getResources().getString(RId));
                    txtEdit.requestFocus();
                }
            }
        }
        return false;
    }

    /**
     * Check password input two contents is match
     */
    public static boolean checkPasswordMatch(Context context, EditText txtPassword,
            EditText txtRepeatPassword) {
        if (txtPassword != null && txtRepeatPassword != null) {
            // Both sides are trimmed and compared case-sensitively, so "abc " matches "abc".
            if (txtPassword.getText().toString().trim()
                    .equals(txtRepeatPassword.getText().toString().trim())) {
                return true;
            } else {
                txtRepeatPassword.requestFocus();
                UiUtils.showToast(context, context.getResources().getString(R.string.msg_two_password_not_match));
                txtRepeatPassword.requestFocus();
            }
        }
        return false;
    }

    public static boolean checkCurrentPassword(Context context, EditText txtCurrentPassword, String currentPassword) {
        if (txtCurrentPassword != null) {
            // Only the typed text is trimmed. currentPassword is compared exactly as given.
            if (txtCurrentPassword.getText().toString().trim()
                    .equals(currentPassword)) {
                return true;
            } else {
                txtCurrentPassword.requestFocus();
                UiUtils.showToast(context, context.getResources().getString(R.string.msg_current_password_wrong));
            }
        }
        return false;
    }

    public static boolean checkPasswordLength(Context context, EditText edPassword) {
        if (edPassword != null) {
            String password = edPassword.getText().toString().trim();

            // The trimmed password must be 4 to 12 characters long.
            if (password.length() < 4 || password.length() > 12 ) {
            	edPassword.requestFocus();
                // Passes 5000 as the duration where the other calls pass Toast.LENGTH_SHORT.
                ToastUtil.showToast(context, R.string.msg_password_length_error, 5000);
                edPassword.requestFocus();
            }else {
            	return true;
            }//end if
        }//end if
        return false;
    }

    public static boolean isClean(String message) {
        // Uses the same padding as maskBadWords, so both methods agree on what matches. Each
        // pattern is compiled again on every call, and the method returns false at the first
        // match.
        message = " " + message + " ";
        for (String badWord : badWords) {
            Pattern p = Pattern.compile(badWord);
            Matcher m = p.matcher(message);
            if (m.find()) {
                return false;
            }
        }//end for
        return true;
    }

	public static boolean checkMessageLength(Context context, EditText edContent) {
		// Counts bytes in the platform default encoding, not characters, and does not trim. Under
		// UTF-8 a Chinese character takes 3 bytes, so 67 of them give 201 bytes and fail. A single
		// space is 1 byte and passes.
		int length = edContent.getText().toString().getBytes().length;
		if (length == 0 ) {
			edContent.requestFocus();
            ToastUtil.showToast(context, R.string.msg_empty, Toast.LENGTH_SHORT);
			return false;
		}
		
		if (length > 200) {
			edContent.requestFocus();
			ToastUtil.showToast(context, R.string.msg_msg_to_long, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

    public static boolean checkEmail(Context context, EditText edEmail) {
        if (edEmail != null) {
            String mailString = edEmail.getText().toString().trim();
            if (mailString.length() > 0
                    && mailString.matches("[a-zA-Z0-9_\\.+\\-]+@[a-zA-Z0-9_\\-]+\\.[a-zA-Z0-9\\.\\-]+")) {
                return true;
            } else {
                edEmail.requestFocus();
                UiUtils.showToast(context, context.getResources().getString(R.string.msg_email_incorrent));
                edEmail.requestFocus();
            }
        }

        return false;
    }

    public static boolean checkNoChineseChars(Context context, EditText edPassword) {
        if (edPassword != null) {
            String Str = edPassword.getText().toString().trim();
            // The range covers the CJK unified ideographs from U+4E00 to U+9FA5.
            String pattern = "[\u4e00-\u9fa5]+";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(Str);

            // find rejects the text if even one such character appears anywhere. Empty text also
            // fails and shows the same toast.
            if (Str.length() > 0 && !m.find()) {
                return true;
            } else {
                edPassword.requestFocus();
                UiUtils.showToast(context, context.getResources().getString(R.string.msg_pwd_error));
            }
        }

        return false;
    }
}
