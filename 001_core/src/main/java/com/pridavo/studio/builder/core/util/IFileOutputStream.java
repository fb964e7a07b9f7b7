package com.pridavo.studio.builder.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Output stream that buffers its data and writes it to a workspace file on close.
 */
public class IFileOutputStream extends OutputStream
{
	private IFile file = null;
	private IProgressMonitor monitor = null;
	/**
	 * Everything written is held in memory, and nothing reaches the file before close.
	 */
	private ByteArrayOutputStream wrappedStream = null;
	
	public IFileOutputStream(IFile file, IProgressMonitor monitor) {
		
		this.file = file;
		this.monitor = monitor;
		
		wrappedStream = new ByteArrayOutputStream();
	}
	
	public void write(int b) throws IOException {
		
		wrappedStream.write(b);
	}
	
	/**
	 * Flushing only affects the buffer. The file is written on close alone.
	 */
	public void flush() throws IOException {
		
		wrappedStream.flush();
	}
	
	/**
	 * Each call to close writes the buffer again. Any failure, including a CoreException, is
	 * rethrown as an IOException carrying only the message.
	 */
	public void close() throws IOException {

		wrappedStream.close();
		
		try
		{
		    writeFile();
		}
		catch(Exception e)
		{
		    throw new IOException(e.getMessage());
		}
	}

    /**
     * Write the contents of the buffer to the file if the content is different than the file
     * 
     * @throws CoreException
     * @throws IOException
     */
    private void writeFile() throws CoreException, IOException
    {
        // The file is refreshed first so exists and getContents see it as it is on disk, not a
        // stale workspace state.
        file.refreshLocal(IResource.DEPTH_INFINITE, null);
        if(file.exists())
        {
            // Identical contents are not rewritten, which leaves the file and its local history
            // untouched.
            if(fileNeedsUpdate())
            {
                file.setContents(new ByteArrayInputStream(wrappedStream.toByteArray()), true, true, monitor);
            }
            else if(monitor != null)
            {
                // The monitor is still taken to completion so the caller sees the work finish.
                monitor.beginTask("", 1000);
                monitor.worked(1000);
                monitor.done();
            }
        }
        else
        {
            /*
             * Remove any variant of the file before creating it
             */
            BuilderResources.deleteVariantIfExists(file);
            
            file.create(new ByteArrayInputStream(wrappedStream.toByteArray()), true, monitor);
        }
    }

    /**
     * Checks if the file needs updated by comparing the current contents in the file
     * and the contents in the buffer
     * 
     * @return <code>true</code> if the contents differ
     * @throws CoreException
     * @throws IOException
     */
    private boolean fileNeedsUpdate() throws CoreException, IOException
    {
        // The whole current file is read into memory for a byte-by-byte comparison.
        ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
        BuilderResources.copy(file.getContents(), contentStream);
        
        return !Arrays.equals(contentStream.toByteArray(), wrappedStream.toByteArray());
    }
}
