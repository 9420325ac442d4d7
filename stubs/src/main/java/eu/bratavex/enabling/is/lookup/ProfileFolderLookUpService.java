package eu.bratavex.enabling.is.lookup;

import eu.bratavex.enabling.is.lookup.rmi.ISLookUpService;

import java.io.File;
import java.util.Arrays;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathExecutable;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmItem;

/**
 * Stand-in for the outside information-service lookup: the resource profiles are the *.xml files
 * of a folder, and a query is an XPath 2.0 expression evaluated over each of them with Saxon.
 */
public class ProfileFolderLookUpService implements ISLookUpService {

	private final Processor processor = new Processor(false);

	private String folder;

	/**
	 * Returns the first item that the query selects, in file name order, as text.
	 * 
	 * @throws IllegalArgumentException
	 *             when no profile matches
	 */
	@Override
	public String getResourceProfileByQuery(final String query) {
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".xml"));
		if (files == null) {
			throw new IllegalStateException("Cannot read the profile folder " + folder);
		}
		Arrays.sort(files);
		try {
			XPathExecutable xpath = processor.newXPathCompiler().compile(query);
			for (File file : files) {
				XPathSelector selector = xpath.load();
				selector.setContextItem(processor.newDocumentBuilder().build(new StreamSource(file)));
				XdmItem item = selector.evaluateSingle();
				if (item != null) {
					return item.toString();
				}
			}
		} catch (SaxonApiException e) {
			throw new IllegalArgumentException("Cannot evaluate " + query + ": " + e.getMessage(), e);
		}
		throw new IllegalArgumentException("No profile matches " + query);
	}

	public void setFolder(final String folder) {
		this.folder = folder;
	}

}
