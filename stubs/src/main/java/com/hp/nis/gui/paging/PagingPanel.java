// Stand-in for the host platform's class.
package com.hp.nis.gui.paging;

import com.hp.jcore.logger.Tracer;
import com.hp.nis.gui.paging.database.DbPageController;

import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The paging strip of a paged table: first, previous, next and last page buttons and the place of
 * the page shown. Pages are fetched one after another off the event thread and then shown on it.
 */
public class PagingPanel extends JPanel {
    private final DbPageController m_controller;
    private final Tracer m_tracer;
    private final ExecutorService m_fetcher = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PagingPanel fetch");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger m_pending = new AtomicInteger();
    private final JLabel m_status = new JLabel(" ");
    private final JButton m_first = new JButton(PageControl.SKIP_TO_BEGINNING.getSymbol());
    private final JButton m_prev = new JButton(PageControl.PREVIOUS.getSymbol());
    private final JButton m_next = new JButton(PageControl.NEXT.getSymbol());
    private final JButton m_last = new JButton(PageControl.SKIP_TO_END.getSymbol());

    private interface Move {
        void run() throws PageControlException;
    }

    public PagingPanel(DbPageController controller, Tracer tracer) {
        super(new FlowLayout(FlowLayout.LEFT));
        m_controller = controller;
        m_tracer = tracer;
        add(m_first);
        add(m_prev);
        add(m_next);
        add(m_last);
        add(m_status);
        m_first.addActionListener(e -> fetch(m_controller::getFirstPage));
        m_prev.addActionListener(e -> fetch(m_controller::getPreviousPage));
        m_next.addActionListener(e -> fetch(m_controller::getNextPage));
        m_last.addActionListener(e -> fetch(m_controller::getLastPage));
        updateStatus(false);
    }

    public void initFirstPage() {
        fetch(m_controller::getFirstPage);
    }

    public void refetchCurrentPage() {
        fetch(m_controller::refetchCurrentPage);
    }

    public void goToPage(int page) {
        fetch(() -> m_controller.getGoToPage(page));
    }

    /** True while a page is being fetched or waits to be. */
    public boolean isRefreshing() {
        return m_pending.get() > 0;
    }

    public void dispose() {
        m_fetcher.shutdownNow();
    }

    private void fetch(Move move) {
        m_pending.incrementAndGet();
        try {
            m_fetcher.execute(() -> {
                try {
                    move.run();
                    onEventThread(() -> {
                        m_controller.updatePresentedData();
                        updateStatus(true);
                    });
                } catch (PageControlException | RuntimeException e) {
                    if (m_tracer != null) {
                        m_tracer.stackTrace(3, "Page fetch failed", e);
                    } else {
                        e.printStackTrace();
                    }
                    onEventThread(() -> m_status.setText(e.getMessage()));
                } finally {
                    m_pending.decrementAndGet();
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            m_pending.decrementAndGet();
        }
    }

    private static void onEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private void updateStatus(boolean fetched) {
        if (!fetched) {
            m_status.setText(" ");
            return;
        }
        int page = m_controller.getCurrentPageNumber();
        int pages = m_controller.getTotalPossiblePages();
        long total = m_controller.getTotalNumberOfRows();
        int start = m_controller.getStartRowNumber();
        long end = Math.min(total, (long) start + m_controller.getPageSize());
        m_status.setText("Page " + page + " of " + pages + " (" + (total == 0 ? 0 : start + 1) + "-" + end + " of "
                + total + " " + m_controller.getDataTypeName() + ")");
        m_first.setEnabled(page > 1);
        m_prev.setEnabled(page > 1);
        m_next.setEnabled(page < pages);
        m_last.setEnabled(page < pages);
    }
}
