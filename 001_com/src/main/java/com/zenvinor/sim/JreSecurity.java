/*
 * Implements SecurityInterface by running file, URL, system property and class resource operations
 * inside AccessController.doPrivileged, so each runs with this class's own permissions even when
 * less-privileged code is on the call stack. Each method first copies its argument into an
 * instance field, and its anonymous PrivilegedAction reads that field back. Checked I/O failures
 * inside the actions mostly come back as a null return, so callers test for null instead of
 * catching. The boolean checks, getCanonicalPath and the close methods handle failure their own
 * way, as noted at each.
 */
package com.zenvinor.sim;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class JreSecurity implements SecurityInterface
{
	/**
	 * These fields only carry a method's argument into its PrivilegedAction; the next call that
	 * uses one overwrites it, and it keeps the last value afterwards.
	 */
	protected String propName = null;
	protected URL aURL= null;
	protected File theFile= null;
	protected Class rObj= null;
	protected URLConnection uConn= null;
	protected String sFilename= null;

	// *************
	// INPUTSTREAMS
	// *************
	public FileReader openFileForInput(String fileName)
	{
		sFilename = fileName;
		Object	ret = null;

		// A missing or unopenable file gives null rather than FileNotFoundException.
		ret = AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
                try
                {
                    return new FileReader( sFilename );
                }
                catch (FileNotFoundException e)
                {
                    return null;
                }
            }
        });
		return (FileReader) ret;
	}

	public boolean doesFileExist(String fileName)
	{
		sFilename = fileName;
		Object	ret = null;
		boolean fileExists = true;

		ret = AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
                try
                {
                    // Existence is tested by opening and closing a reader, so a directory, an
                    // unreadable file and a missing path all report false; fileExists(File) uses
                    // File.exists instead.
                    new FileReader( sFilename ).close();
                    return Boolean.TRUE;
                }
                catch (IOException e)
                {
                    return null;
                }
            }
        });
		if(ret == null)
			fileExists = false;
		return fileExists;
	}


	public  FileOutputStream openFileForOutput(String fileName)
	{
		sFilename = fileName;
		Object	ret= null;

        ret = AccessController.doPrivileged(new PrivilegedAction() {
			public Object run()
			{
				try
				{
					 // FileOutputStream creates or truncates the file; null comes back when it
					 // cannot be opened, for example when a parent directory is missing.
					 return new FileOutputStream(sFilename);
				}
				catch (FileNotFoundException e) 
				{
					return null;
				}
			}
		});
		return (FileOutputStream) ret;
	}

	
	public String getProperty(String propName)
	{
		this.propName = propName;
        Object ret = AccessController.doPrivileged(new PrivilegedAction() {
			public Object run()
			{
					return System.getProperties().getProperty( propName );
			}
		});
		return (String) ret;
	}

	public BufferedInputStream getURLInputStream(String urltxt)
	{
		  BufferedInputStream ret= null;
		  try
		  {
             // A malformed URL is printed and gives null, as does any IOException while opening;
             // only the opening of the stream runs privileged.
             aURL = new URL(urltxt);
             Object o = (AccessController.doPrivileged(new PrivilegedAction() {
			 	public Object run()
                {
					try
					{
						return (new BufferedInputStream(aURL.openStream()));
					}
					catch(IOException io)
					{
						return null;
					}
                }
              }));
               ret = (BufferedInputStream) o;
          }
          catch(MalformedURLException urlEx)
          {
             System.out.println("Malformed URL:"+ urltxt);
          }
          return ret;
        } 
		
		 public InputStream getStdInputStream(URL url)
         {

                 Object o = null;
                 this.aURL = url;

                 o = AccessController.doPrivileged(new PrivilegedAction() {
                         public Object run()
                         {
                                 try
                                 {
                                         // Unlike getURLInputStream, the caller supplies a parsed
                                         // URL and the stream is returned unbuffered.
                                         return aURL.openStream();

                                 }
                                 catch (IOException e)
                                 {
                                         return null;
                                 }
                         }
                      });
                 return (InputStream) o;
         }

        public DataInputStream getInputStream(URLConnection  urlconn) throws IOException
        {
            this.uConn = urlconn;

			Object	ret = null;
            // IOException is declared, but a failure to open is caught inside the action and
            // turned into null.
            ret = AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
                {
                        try
                        {
                                return new DataInputStream(uConn.getInputStream());
                        }
                        catch (IOException e)
                        {
                                return null;
                        }
                }
            });
            return (DataInputStream) ret;
        }

	 public FileInputStream getInputStream(String fileName)
     {
		this.sFilename = fileName;
        Object ret = AccessController.doPrivileged(new PrivilegedAction() {
			public Object run()
            {
                    try
                    {
                            return new FileInputStream(sFilename);
                    }
                    catch (IOException e)
                    {
                            return null;
                    }
            }
          });
          return (FileInputStream) ret;
     }

	 // Used to retrieve resources in JARs
	public  InputStream getResourceAsStream(Class ref, String resource)
     {
		this.sFilename = resource;
		this.rObj = ref;

		Object inStream = AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() 
			{
				try
				{
					// Class.getResourceAsStream resolves a relative name against the package of
					// ref and returns null when the resource is absent; any exception is printed
					// and also gives null.
					return rObj.getResourceAsStream( sFilename );
				}
				catch( Exception ex )
				{
					System.out.println("JreSecurity issue getting resource stream for: "+ sFilename);
				}
					return null;
			}
		});

		return (InputStream)inStream;
	 }
	 
	 // **************
    // OUTPUTSTREAMS
    // **************

	public DataOutputStream getOutputStream(URLConnection  urlconn) throws IOException
	{
		Object ret= null;
		// These settings must come before getOutputStream, since URLConnection refuses writes
		// unless doOutput is set and rejects setters once connected; the content type marks the
		// body as form-encoded.
		urlconn.setDoInput(true);
		urlconn.setDoOutput(true);
		urlconn.setUseCaches(false);
		urlconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		this.uConn = urlconn;

		ret = AccessController.doPrivileged(new PrivilegedAction() {
			public Object run()
			{
					try
					{
							// A failure to open the output stream gives null despite the declared
							// IOException.
							return new DataOutputStream(uConn.getOutputStream());
					}
					catch (IOException e)
					{
							return null;
					}
			}
       	});
		return (DataOutputStream)ret;
	}


	// ******
	// OTHER
	// ******

	public boolean fileExists(File file)
    {
           this.theFile = file;

           Object b = AccessController.doPrivileged(new PrivilegedAction() {
                   public Object run()
                   {
                           // This reports true for existing directories and unreadable files,
                           // which doesFileExist reports as false.
                           return new Boolean(theFile.exists());
                   }
             });
          return ((Boolean) b).booleanValue();
    }

   // Returns the canonical path with a trailing separator; falls back to the given path
   public String getCanonicalPath(String filePath)
   {
       this.sFilename = filePath;
	   String thePath = null;
       Object b = AccessController.doPrivileged(new PrivilegedAction() {
         public Object run()
         {
			try
			{
				return (new File(sFilename)).getCanonicalPath();
			} 
			catch (IOException e)
			{
                return (sFilename);
            }
        }
       });
       thePath = (String) b;
       // Example: "/data/sim" canonicalizes to "/data/sim" and gets "/" appended. When the
       // canonical path already ends in a separator, as for "/", the input path is returned
       // instead, with a separator added if it lacks one. If canonicalization throws, the input
       // path goes through the same checks.
       if( ! thePath.endsWith( File.separator ) )
            return (thePath + File.separator );
       else if( ! sFilename.endsWith( File.separator ) )
       {
            sFilename += File.separator;
            return sFilename;
       }
       else
        return sFilename;
     }

	public  BufferedReader getBufferedReader(String fileName)
    {

        this.sFilename = fileName;

        Object inStream = AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
                    try
                    {
                            return new FileInputStream(sFilename);
                    }
                    catch (IOException e)
                    {
                            return null;
                    }
            }
        });

        // Null comes back when the file cannot be opened; otherwise the reader decodes with the
        // platform default charset.
        FileInputStream fi = (FileInputStream)inStream;
        if (fi == null)
            return null;
        InputStreamReader in = new InputStreamReader(fi);
        return new BufferedReader(in);
    }

	public  void close(InputStream fis)
	{
		AccessController.doPrivileged(new PrivilegedAction() {
		  public Object run()
		  {
					// A null stream is ignored, and an IOException from close is discarded.
					if (fis != null)
					{
							try
							{
														   fis.close();
							} 
							catch (IOException e){}
					}
					return null;
			}
		   });
	}


	public void close(OutputStream fos)
     {
        AccessController.doPrivileged(new PrivilegedAction() {
          public Object run()
          {
                        // Same null and error handling as close(InputStream).
                        if (fos != null)
                        {
                                try
                                {
																  fos.close();
                                } 
								catch (IOException e){}
                        }
                        return null;
                }
         });
    }

   public  boolean isFolder(String fileName)
   {

     	this.sFilename = fileName;

		Object b = AccessController.doPrivileged(new PrivilegedAction() {
             public Object run()
             {

				File aFile = new File( sFilename );
				// isDirectory is false both for a missing path and for a plain file.
				if( aFile.isDirectory() )
					 return new Boolean( true );
				else
					 return new Boolean( false );
            }
         });
		 return ((Boolean) b).booleanValue();
	}

	public  void createFolders(String filePath)
	{		
		this.sFilename = filePath;

        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run()
            {
					// doesFileExist is also false for an existing directory, so mkdirs may run on
					// a folder already present, where it changes nothing; mkdirs creates any
					// missing parents too.
					if( ! doesFileExist( sFilename ) )
					{
						File aFile = new File( sFilename );
						aFile.mkdirs();
					}
					return null;
            }
        });
	}

   // **********************
    // FILE/STRING FUNCTIONS
    // **********************
    public  File[] listFiles( String pathName)
    {
        this.sFilename  =   pathName;
        Object      ret =   null;


        ret = AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
                {
                        File aFile = new File( sFilename );
                        // Null comes back when the path is not a directory or cannot be read; an
                        // empty directory gives an empty array.
                        return aFile.listFiles();
                }
        });

        return ((File [])   ret);

    }


    public  File[] listFiles( File file)
    {
        this.theFile    =   file;
        Object      ret =   null;

        ret = AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
                {
                        // Same null and empty-array results as listFiles(String).
                        return theFile.listFiles();
                }
        });

        return ((File [])   ret);

    }


    public  String[] listFileNames( String pathName)
    {
        this.sFilename = pathName;
        Object   ret = null;

        ret = AccessController.doPrivileged(new PrivilegedAction() {
                 public Object run()
                 {
                          File aFile = new File( sFilename );
                          // Gives bare names rather than paths, with null under the same
                          // conditions as listFiles.
                          return aFile.list();
                 }
        });

        return ((String [])   ret);


    }

  public String getSystemProperty(String sPro)
 {
       Object o = AccessController.doPrivileged(new PrivilegedAction() {
              public Object run()
              {
                      // Reads the same value that getProperty returns.
                      return System.getProperty( sPro );
              }
       });
       return (String) o;
 }

  public File createFile( String sPath )
  {
      this.sFilename = sPath;
      Object o = AccessController.doPrivileged(new PrivilegedAction() {
          public Object run()
          {
                  return new File( sFilename );
          }
      });
      return (File) o;
  }

  public File getParent( String sPath )
  {
        File ret = null;

        this.sFilename = sPath;

        Object o  = AccessController.doPrivileged(new PrivilegedAction() {
                                      public Object run()
                                      {
                                              // The parent is null when the path has no parent
                                              // part: "sim.dat" gives null, while "data/sim.dat"
                                              // gives a File for "data".
                                              String parent = new File(sFilename).getParent();
                                              if(parent == null)
                                              {
                                                  return null;
                                              }
                                              else
                                              {
                                                  return new File( parent );
                                              }
                                      }
          });
          ret = (File) o;
          return ret;
  }


  // Returns the absolute path of a file
    public String getAbsolutePath(File theFile)
    {
        String ret = null;
        this.theFile = theFile;
        Object o = AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
            	{
					return new String(theFile.getAbsolutePath());
				}
        });
        ret = (String) o;
        return ret;
    }

    // Use this to get the file list for the root
    public File [] listRoot()
    {
         Object o = null;
         o = AccessController.doPrivileged(new PrivilegedAction() {
           public Object run()
           {
                   // Returns one File per file system root, such as "/" on Unix or each drive
                   // letter on Windows.
                   return File.listRoots();
           }
         });
        return ((File []) o);
    }

  public void removeDirs(String sPath)
  {
          AccessController.doPrivileged(new PrivilegedAction() {
                  public Object run()
                  {
                          // Deletion is depth-first: children go before their directory, because
                          // File.delete removes only empty directories. A missing path is not a
                          // file and has no children, so it falls through to a delete that does
                          // nothing. Each recursive call runs its own nested doPrivileged.
                          File file = new File( sPath );
                          if( file.isFile() )
                          {
                                  if( ! ( (file.getName()).equals( "." ) || (file.getName()).equals(".."  )))
                                          file.delete();
                          }
                          else
                          {
                                  File[] children = file.listFiles();
                                  for(int i=0;children != null && i<children.length;i++)
                                  {
                                          File child = children[i];
                                          removeDirs(child.getAbsolutePath());
                                  }
                                  file.delete();
                          }
                          return new Object();
                  }
          });
  }


}
