/*
 * Joins the Ink and IUserParams contracts, adding stroke assignment and a recognition flag.
 */
package com.zensatro.msat.model.userparams;

import com.zensatro.msat.model.Ink;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IUserParams;

public interface InkUserParams extends Ink, IUserParams {

	public void setStroke(IStroke stroke);

	public boolean isToBeRecognized();

}
