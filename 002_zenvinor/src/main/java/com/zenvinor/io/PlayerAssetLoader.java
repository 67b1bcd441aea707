package com.zenvinor.io;

import com.zenvinor.awt.ImageObj;
import com.zenvinor.awt.ImageObjFiltered;
import com.zenvinor.player.PlayerConstants;
import com.zenvinor.util.SSProperties;

import java.awt.MediaTracker;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Static helpers that build asset paths from the PlayerConstants prefix and name tables and load
 * them through CDSReader, giving any image that comes back without data the shared empty image's
 * data instead.
 */
public class PlayerAssetLoader implements PlayerConstants {

	/**
	 * Directory name for the large browser resolution (800x600) images
	 */
	static final String ImagesPath800x600 = "img8x6/";
	
	/**
	 * returns the image directory for 800x600 resolution images
	 */
	static String getImagesPath() {
		return ImagesPath800x600;
	}
	
	/**
	 * augments supplied asset name with full pathname (includes player-specific
	 * image directory)
	 */
	public static String fullImageFileName( String assetName ) {
		// The resolution directory is fixed at 8x6, so "btn.gif" becomes "assets/img8x6/btn.gif".
		String path = "assets/" + getImagesPath() + assetName;
		if (SSProperties.getProps().isEnabled("DEVDEBUG")) {
			System.out.println("PlayerAssetLoader.fullImageFileName(): " +
				"returning "+path);
		}
		return path;
	}
	
	// empty image to use when we can't load asset
	static ImageObj emptyImage;

	// so we don't spin in the getEmptyImageObj() method if the image
	// data can't be loaded
	static boolean triedToLoadEmptyImageYet = false;
	
	// returns the image used when the real image can't be loaded
	public static ImageObj getEmptyImageObj() {
		if ( emptyImage == null ) {
			if ( triedToLoadEmptyImageYet ) {
				throw new RuntimeException("player image data not available -- "+
				
				"cannot continue");
			}
			// The flag must be set before loading, because the load re-enters this method if the
			// fallback itself has no data; the flag makes that re-entry throw above instead of
			// recursing without end.
			triedToLoadEmptyImageYet = true;
			// The fallback image is element 20 of group 2 in the image tables.
			emptyImage = getImageObj( 2 , 20 );
			emptyImage.isReady();
		}
		return emptyImage;
	}

	public static ImageObj getImageObj( int group , int elem ) {
		String assetName ;
		String imageName = PlayerConstants.IMAGE_NAMES[group][elem];
		
		// Names already ending in ".jpg", in any case, are used as they are; all others get ".gif"
		// appended, so "logo" becomes prefix + "logo.gif".
		if (imageName.toLowerCase(Locale.ENGLISH).endsWith(".jpg")) {
			assetName = PlayerConstants.IMAGE_PREFIXES[group] +
				imageName;
		} else {
			assetName = PlayerConstants.IMAGE_PREFIXES[group] +
				imageName +
				".gif";
		}
		
		return _getImageObj( assetName );
	}

	public static ImageObj getImageObj( int group , String name ) {
		// The name is used verbatim, so the caller must include the file extension.
		return _getImageObj( PlayerConstants.IMAGE_PREFIXES[group] + name );
	}
	
	/** private utility method for public getImage methods
	 */
	public static ImageObj _getImageObj( String assetName ) {
	
		if (SSProperties.getProps().isEnabled("DEVDEBUG")) {
			System.out.println("PlayerAssetLoader._getImageObj(): "+
					"assetName = " + assetName );
		}

		// load the image
		ImageObj result = null;
		try {
			result = CDSReader.getImageObj( fullImageFileName( assetName ) );
		} catch ( IOException _ioe ) {
			result = getEmptyImageObj();
			// can't load; warn user
			System.out.println("couldn't load asset \"" + 
				  assetName +
				  "\"");
		}
		
		// if #image wasn't loaded we'll substitute the empty image
		if ( result.getImage() == null ) {
			// The caller still gets the loaded ImageObj; only its image is replaced by the
			// fallback's.
			result.setImage(getEmptyImageObj().getImage()); 
			if (SSProperties.getProps().isEnabled("DEVDEBUG")) {
				System.out.println("PlayerAssetLoader._getImageObj(): "+
					"returning emptyImage");
			}
		}

		return result;
		
	}



	/**
	 * Same ".jpg"/".gif" rule as getImageObj(int, int), but the image is only queued on the
	 * tracker; loadImageObjGroup does the reading.
	 */
	public static ImageObj addImageObjGroup( int group , int elem, MediaTracker tracker ) {

		String imageName = IMAGE_NAMES[group][elem];

		String assetName =  
			imageName.toLowerCase(Locale.ENGLISH).endsWith(".jpg")
			? PlayerConstants.IMAGE_PREFIXES[group] +
			PlayerConstants.IMAGE_NAMES[group][elem] 
			: 	IMAGE_PREFIXES[group] +
			IMAGE_NAMES[group][elem] + 
			".gif";
				
		return _addImageObjGroup( assetName, tracker );
	}

	public static ImageObj addImageObjGroup( int group , String name, MediaTracker tracker ) {
		return _addImageObjGroup( PlayerConstants.IMAGE_PREFIXES[group] + name, tracker );
	}
	
	/** private utility method for public getImage methods
	 */
	public static ImageObj _addImageObjGroup(String assetName, MediaTracker tracker  ) {
		
		if (SSProperties.getProps().isEnabled("DEVDEBUG")) {
			System.out.println("PlayerAssetLoader._getImageObjGroup(): "+
					"assetName = " + assetName );
		}

		// start reading image into memory
		ImageObj result = null;
		try {
			result = CDSReader.addImageObjGroup( fullImageFileName( assetName ), tracker );
		} catch ( IOException _ioe ) {
			result = getEmptyImageObj();
			// can't load; warn user
			System.out.println("couldn't load asset \"" + 
				  assetName +
				  "\"");
		}

		// if #image wasn't loaded we'll assign a reference to the empty image 
		if ( result.getImage() == null ) {
			result.setImage( getEmptyImageObj().getImage() ); 
			}

		return result;
	}
	
	/**
	 * An IOException here is only printed on the console and never reaches the caller.
	 */
	public static void loadImageObjGroup(MediaTracker tracker  )
	{
		try
		{
				CDSReader.loadImageObjGroup( tracker );
		}
		catch( IOException _ioe )
		{
			System.out.println("error reading image group");
		}
	}

	public static ImageObj getNormalButtonImageObj( int group, int num ) {
		// Example: prefix + name + BUTTON_EXTENSIONS[0] + ".gif".
		String assetName = PlayerConstants.IMAGE_PREFIXES[group] +
			PlayerConstants.IMAGE_NAMES[group][num] +
			PlayerConstants.BUTTON_EXTENSIONS[0] +
			".gif";
		return _getImageObj(assetName);	
	}	
	
	public static ImageObj[] getButtonImageObj( int group, int num ) {
		return getImageObjList( group, num, BUTTON_EXTENSIONS);
	}
	
	protected static ImageObj[] getImageObjList( int group, int num, String[] extensions) {
		
		// One tracker serves the whole list, so every variant is queued before any is read, and
		// result[i] matches extensions[i].
		MediaTracker t = CDSReader.startImageObjGroup();
		
		String baseName = PlayerConstants.IMAGE_PREFIXES[group] +
			PlayerConstants.IMAGE_NAMES[group][num];

		String[] assetName = new String[extensions.length];
		// With base "prev" and extensions {"_a", "_b"} this gives "prev_a.gif" and "prev_b.gif".
		for(int i=0; i < extensions.length; i++)	
			assetName[i]  = baseName + extensions[i] + ".gif";
		
		return _getImageObjList(assetName, t);	
	}
	
	/** private utility method for public getImage methods
	 */
	public static ImageObj[] _getImageObjList( String assetName[] , MediaTracker t) {
		
		if (SSProperties.getProps().isEnabled("DEVDEBUG")) {
			System.out.println("PlayerAssetLoader._getImageObjList(): "+
					"names = " + Arrays.toString( assetName ) );
		}

		String newAssetName [] = new String[assetName.length];
		ImageObj result [] = new ImageObj[assetName.length];
		
		try
		{
			int i=0;
			while(i < assetName.length) {
				newAssetName[i] = fullImageFileName( assetName[i]);
				
				result[i] = CDSReader.addImageObjGroup( newAssetName[i] , t);
				   if ( result[i].getImage() == null ) // not loaded AND won't be
					result[i].setImage(getEmptyImageObj().getImage());
					i++;
			}
			// Reading starts only after the loop has queued every name; an IOException part way
			// through leaves the later entries of the result null.
			CDSReader.loadImageObjGroup(t);
			
		} catch(  IOException _ioe ) {
			// can't load; warn user
			System.out.println("couldn't load asset \"" + 
				  Arrays.toString( assetName ) +
				  "\"");
			for ( int j = 0; j < result.length; j++ ) {
				if ( result[j] == null )
					result[j] = getEmptyImageObj();
			}
		}

		
		return result;
	}

 
	/**
	 * Lets callers outside this class open a group to pass to addImageObjGroup and
	 * loadImageObjGroup.
	 */
	public static MediaTracker startImageObjGroup()
	{
		return CDSReader.startImageObjGroup();
	}

	public static ImageObjFiltered getButtonImageFilteredObj( int group, int num  )
	{
		return getButtonImageFilteredObj( group, num, ".gif" );
	}

	public static ImageObjFiltered getButtonImageFilteredObj( int group, int num, String fileExt )
	{
		// Filtered buttons come from a single "_all" image: with the default extension, prefix +
		// name + "_all.gif".
		String assetName = PlayerConstants.IMAGE_PREFIXES[group] +
			PlayerConstants.IMAGE_NAMES[group][num] + "_all" + fileExt;
		return _getImageObjFiltered(assetName);	
	}
	
	/** private utility method for public getImage methods
	 */
	public static ImageObjFiltered _getImageObjFiltered( String assetName ) {
	
		if (SSProperties.getProps().isEnabled("DEVDEBUG")) {
			System.out.println("PlayerAssetLoader._getImageObjFiltered(): "+
					"assetName = " + assetName );
		}

		// load the image
		ImageObjFiltered result = null;
		try {
			result = CDSReader.getImageObjFiltered( fullImageFileName( assetName ) );
		} catch ( IOException _ioe ) {
			result = new ImageObjFiltered();
			// can't load; warn user
			System.out.println("couldn't load asset \"" + 
				  assetName +
				  "\"");
		}
		
		// if #image wasn't loaded we'll substitute the empty image
		if ( result.getImage() == null ) {
			result.setImage(getEmptyImageObj().getImage()); 
		}

		return result;
		
	}




}
