package taldevo;

/**
 * This provides an interface for an object that is told how a download it requested went.
 */
public interface Downloadable {

	/**
	 * Sets TaldeVo's updating state.
	 * 
	 * @param b True while updating.
	 */
	public void setUpdating(boolean b);

	/**
	 * Returns the success state of the download.
	 * 
	 * @return True if the download succeeded.
	 */
	public boolean success();

	/**
	 * Called with the result when the download has ended.
	 * 
	 * @param b True if the download succeeded.
	 */
	public void setSuccess(boolean b);
}
