/*
 * Serializable wrapper around a single public LinkedList of strings.
 */
package predictor.ui.lovematch;

import java.io.Serializable;
import java.util.LinkedList;

public class PhotosEntity implements Serializable{
public  LinkedList<String> mPauseList;
}
